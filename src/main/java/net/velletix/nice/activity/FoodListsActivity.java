/*
 * Lists foods whose names match a search term passed in the launching Intent and opens the detail
 * screen for the tapped row. onCreate reads the term, binds the list and its adapter, and then
 * sends a signed search request. The reply's r_c array becomes FoodBean objects that are stored in
 * foods and handed to the adapter. Row clicks look up the food id in foods by position and start
 * FoodDetailActivity with it.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.adapters.FoodListAdapter;
import net.velletix.nice.bean.FoodBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食物搜索结果
 */
public class FoodListsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Context context = this;
    private String TAG = "FoodListsActivity";
    /**
     * Read from the food_name extra in onCreate. It serves both as the title text and as the
     * search request parameter.
     */
    private String foodName;

    /**
     * Holds the parsed results in reply order. onItemClick indexes into it by list position, so it
     * must stay in the order handed to the adapter.
     */
    private ArrayList<FoodBean> foods = new ArrayList<>();

    private ListView lvFoods;
    private FoodListAdapter adapter;

    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_list_layout);

        foodName = getIntent().getExtras().getString("food_name");
        initView();

        getFoodList();
    }


    /**
     * 初始化布局控件
     */
    private void initView() {
        // The view with id tv_back doubles as the title here and shows the search term. The same
        // id also closes the screen in doClick.
        tvTitle = (TextView) findViewById(R.id.tv_back);
        tvTitle.setText(foodName);
        lvFoods = (ListView) findViewById(R.id.lv_food_list);
        adapter = new FoodListAdapter(context);

        lvFoods.setAdapter(adapter);
        // The activity itself receives row clicks through its onItemClick implementation.
        lvFoods.setOnItemClickListener(this);
    }

    /**
     * 控件事件响应
     */
    public void doClick(View source) {
        switch (source.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                FoodListsActivity.this.finish();
                break;
        }
    }

    /**
     * 获取搜索结果
     */
    private void getFoodList() {
        RequestParams params = new RequestParams();
        params.put("sign", MD5Utils.getSign());
        params.put("uid", NiceUserInfo.getInstance().getUId());
        // The search term is sent under the key search, alongside the same sign and uid pair used
        // by the detail request.
        params.put("search", foodName);

        String url = UrlHelper.getAbsoluteUrl("yes/yesSearchFood");
        Log.i(TAG, "url=" + url);
        Log.i(TAG, "params=" + params);

        AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i(TAG, "getFoodList->onStart");
                super.onStart();

                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.i(TAG, "getFoodList->onSuccess:" + content);

                // The progress indicator is not hidden here, because onFinish does that after
                // success and after failure alike.
                parseContent(content);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                LogUtil.i(TAG, "getFoodList->onFailure:" + error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();

                hideProgress();
            }
        });
    }

    /**
     * 解析返回的数据
     */
    private void parseContent(String content) {
        // An r_e of 0 means r_c is an array of food objects. Any other value means r_c is a
        // message, which is shown as a toast.
        try {
            JSONObject source = new JSONObject(content);

            int r_e = source.getInt("r_e");

            if (r_e == 0) {
                JSONArray array = source.getJSONArray("r_c");
                for (int i = 0; i < array.length(); i++) {
                    FoodBean food = new FoodBean();
                    // Each element is serialised back to text and parsed into a fresh JSONObject
                    // before its four fields are read.
                    String s = array.getJSONObject(i).toString();

                    JSONObject object = new JSONObject(s);

                    food.setFoodId(object.getString("food_id"));
                    food.setFoodName(object.getString("food_name"));
                    food.setFoodEnergy(object.getString("food_energy"));
                    food.setFoodPic(object.getString("food_pic"));

                    foods.add(food);
                }

                // The adapter receives the whole list once, after the loop, and not row by row.
                adapter.appendData(foods);
            } else {
                String r_c = source.getString("r_c");

                Toast.makeText(context, r_c, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // Beans added before the parse error stay in foods, but appendData is not reached, so
            // the adapter gets none of them.
            Toast.makeText(context, "Json数据解析错误！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is the tapped row's index. It is used directly as an index into foods.
        String foodId = foods.get(position).getFoodId();

        Intent intent = new Intent();
        intent.setClass(context, FoodDetailActivity.class);

        intent.putExtra("food_id", foodId);
        FoodListsActivity.this.startActivity(intent);
    }
}
