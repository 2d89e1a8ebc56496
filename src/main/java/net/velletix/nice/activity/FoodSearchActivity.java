/*
 * Lets the user type a food name or tap one of nine suggestion labels, then opens
 * FoodListsActivity for that name. On creation it binds the views and requests a hot-food list.
 * The reply's names are written into the nine labels when there are enough of them. Every search
 * path goes through searchFood, which rejects empty text and passes the name on under the
 * food_name extra.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食物搜索页面
 */
public class FoodSearchActivity extends BaseActivity {

    /**
     * Kept as a Context for toasts shown from inside the HTTP callback, where this refers to the
     * handler.
     */
    private Context context = this;

    private EditText etSearchContent;

    /**
     * Nine suggestion labels. Their text is replaced by parseContent, and tapping one searches for
     * whatever text it currently shows.
     */
    private TextView tvSearch1;
    private TextView tvSearch2;
    private TextView tvSearch3;
    private TextView tvSearch4;
    private TextView tvSearch5;
    private TextView tvSearch6;
    private TextView tvSearch7;
    private TextView tvSearch8;
    private TextView tvSearch9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_search_layout);

        initView();

        getHotFood();
    }

    private void initView() {
        etSearchContent = (EditText) findViewById(R.id.et_search_content);
        tvSearch1 = (TextView) findViewById(R.id.tv_search_1);
        tvSearch2 = (TextView) findViewById(R.id.tv_search_2);
        tvSearch3 = (TextView) findViewById(R.id.tv_search_3);
        tvSearch4 = (TextView) findViewById(R.id.tv_search_4);
        tvSearch5 = (TextView) findViewById(R.id.tv_search_5);
        tvSearch6 = (TextView) findViewById(R.id.tv_search_6);
        tvSearch7 = (TextView) findViewById(R.id.tv_search_7);
        tvSearch8 = (TextView) findViewById(R.id.tv_search_8);
        tvSearch9 = (TextView) findViewById(R.id.tv_search_9);
    }

    /**
     * The back icon and back label finish the screen. The search button uses the typed text, and
     * each suggestion label searches with its own current text.
     */
    public void doClick(View source) {
        switch (source.getId()) {
            case R.id.iv_tool_back:
            case R.id.tv_tool_back:
                FoodSearchActivity.this.finish();
                break;
            case R.id.btn_search_food:
                searchFood(etSearchContent.getText().toString());
                break;
            case R.id.tv_search_1:
                searchFood(tvSearch1.getText().toString());
                break;
            case R.id.tv_search_2:
                searchFood(tvSearch2.getText().toString());
                break;
            case R.id.tv_search_3:
                searchFood(tvSearch3.getText().toString());
                break;
            case R.id.tv_search_4:
                searchFood(tvSearch4.getText().toString());
                break;
            case R.id.tv_search_5:
                searchFood(tvSearch5.getText().toString());
                break;
            case R.id.tv_search_6:
                searchFood(tvSearch6.getText().toString());
                break;
            case R.id.tv_search_7:
                searchFood(tvSearch7.getText().toString());
                break;
            case R.id.tv_search_8:
                searchFood(tvSearch8.getText().toString());
                break;
            case R.id.tv_search_9:
                searchFood(tvSearch9.getText().toString());
                break;
        }
    }

    /**
     * Requests the hot-food list with only the sign parameter, with no uid. The reply is handled
     * by parseContent, and progress is shown from onStart until onFinish.
     */
    private void getHotFood() {
        RequestParams params = new RequestParams();
        params.put("sign", MD5Utils.getSign());

        String url = UrlHelper.getAbsoluteUrl("ningmeng/foodlist");

        AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();

                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                parseContent(content);
            }

            // Failure is ignored, so the nine labels keep whatever text they already had.
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {

            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideProgress();
            }
        });
    }

    /**
     * Collects food_name values from the reply into a local list before touching any label, so a
     * parse error leaves every label unchanged.
     */
    private void parseContent(String content) {
        ArrayList<String> hotFoods = new ArrayList<>();

        try {
            JSONObject source = new JSONObject(content);

            int r_e = source.getInt("r_e");

            // The list is read only when r_e equals 200000. Any other code leaves hotFoods empty,
            // and the size check below then skips the update.
            if (r_e == 200000) {
                JSONArray array = source.getJSONArray("r_c");
                String foodName;
                JSONObject object;

                for (int i = 0; i < array.length(); i++) {
                    object = array.getJSONObject(i);
                    foodName = object.getString("food_name");

                    hotFoods.add(foodName);
                }
            }

        } catch (JSONException e) {
            Toast.makeText(context, "Json数据解析错误！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();

            // Returning here skips the label update entirely after a parse error.
            return;
        }

        // At least ten names are required because the labels read indices 1 through 9, and the
        // entry at index 0 is not shown. For example, with twelve names, entries 1 to 9 fill the
        // labels and entries 0, 10 and 11 go unused. With nine names, no label changes.
        if (hotFoods.size() >= 10) {
            tvSearch1.setText(hotFoods.get(1));
            tvSearch2.setText(hotFoods.get(2));
            tvSearch3.setText(hotFoods.get(3));
            tvSearch4.setText(hotFoods.get(4));
            tvSearch5.setText(hotFoods.get(5));
            tvSearch6.setText(hotFoods.get(6));
            tvSearch7.setText(hotFoods.get(7));
            tvSearch8.setText(hotFoods.get(8));
            tvSearch9.setText(hotFoods.get(9));
        }
    }

    /**
     * Starts the result list only for non-empty text. An empty string shows a toast asking for
     * input instead of opening the list.
     */
    private void searchFood(String foodName) {
        if (!foodName.equals("") && !foodName.equals(null)) {
            Intent intent = new Intent();

            // The key food_name must match the one FoodListsActivity reads in onCreate.
            intent.putExtra("food_name", foodName);
            intent.setClass(this, FoodListsActivity.class);

            startActivity(intent);
        } else {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        }
    }
}
