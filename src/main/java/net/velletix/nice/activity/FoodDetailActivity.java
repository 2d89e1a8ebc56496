/*
 * Shows the nutrition details of one food. The food id from the launching Intent goes into a
 * signed GET request, the JSON reply is parsed into one FoodBean, and that bean is copied into the
 * image and text views. onCreate must look up the views with initViews before the request starts,
 * because the success callback writes straight into them. parseContent and refreshUIs share
 * foodBean and run in that order inside onSuccess. The back icon or back label closes the screen
 * through doClick.
 */
package net.velletix.nice.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.velletix.nice.R;
import net.velletix.nice.bean.FoodBean;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食物详情
 */
public class FoodDetailActivity extends BaseActivity {

    private String TAG = "FoodDetailActivity";
    /**
     * Kept as a Context for building toasts inside the HTTP callbacks, where this would refer to
     * the anonymous handler and not the activity.
     */
    private Context context = this;
    /**
     * Starts empty and is replaced in onCreate by the food_id extra. It is sent as the food_id
     * request parameter and copied into foodBean on a successful parse.
     */
    private String foodId = "";

    private ImageView ivFoodPic;
    private ImageView ivFoodAppraise;
    private TextView tvFoodName;

    // 热量
    private TextView tvFoodEnergy;
    private TextView tvFoodEnergy2;
    private TextView tvFoodEnergy2Mark;
    // 推荐信息
    private TextView tvFoodAppraise;

    private TextView tvFoodCarbohydrate;
    private TextView tvFoodCarbohydrateMark;
    private TextView tvFoodFat;
    private TextView tvFoodFatMark;
    private TextView tvFoodProtein;
    private TextView tvFoodProteinMark;
    private TextView tvFoodDF;
    private TextView tvFoodDFMark;
    private TextView tvFoodVA;
    private TextView tvFoodVAMark;
    private TextView tvFoodVC;
    private TextView tvFoodVCMark;
    private TextView tvFoodVE;
    private TextView tvFoodVEMark;
    private TextView tvFoodCarotene;
    private TextView tvFoodCaroteneMark;
    private TextView tvFoodLas;
    private TextView tvFoodLasMark;
    private TextView tvFoodHhs;
    private TextView tvFoodHhsMark;
    private TextView tvFoodAcid;
    private TextView tvFoodAcidMark;
    private TextView tvFoodCho;
    private TextView tvFoodChoMark;
    private TextView tvFoodMg;
    private TextView tvFoodMgMark;
    private TextView tvFoodCa;
    private TextView tvFoodCaMark;
    private TextView tvFoodFe;
    private TextView tvFoodFeMark;
    private TextView tvFoodZn;
    private TextView tvFoodZnMark;
    private TextView tvFoodCu;
    private TextView tvFoodCuMark;
    private TextView tvFoodMn;
    private TextView tvFoodMnMark;
    private TextView tvFoodK;
    private TextView tvFoodKMark;
    private TextView tvFoodP;
    private TextView tvFoodPMark;
    private TextView tvFoodNa;
    private TextView tvFoodNaMark;
    private TextView tvFoodSe;
    private TextView tvFoodSeMark;

    /**
     * The single bean that parseContent fills and refreshUIs reads. It is reused, not rebuilt, so
     * any field a parse does not reach keeps its earlier value, which is null on a fresh screen.
     */
    private FoodBean foodBean=new FoodBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since findViewById only searches the current
        // content view.
        setContentView(R.layout.food_detail_layout);

        // Requires the launching Intent to carry extras, since getExtras() is dereferenced
        // directly. FoodListsActivity puts the id under this same key, food_id.
        foodId=getIntent().getExtras().getString("food_id");

        // Views are bound before the request is sent, because onSuccess writes into them through
        // refreshUIs.
        initViews();

        getFoodDetail();
    }

    /**
     * 初始化控件
     */
    private void initViews(){
        // Binds each field to its layout id. The ...Mark views are looked up alongside the value
        // views, but refreshUIs sets text only on the value views.
        ivFoodPic= (ImageView) findViewById(R.id.iv_food_pic);
        ivFoodAppraise= (ImageView) findViewById(R.id.iv_food_appraise);
        tvFoodName= (TextView) findViewById(R.id.tv_food_name);
        tvFoodEnergy= (TextView) findViewById(R.id.tv_food_energy);
        tvFoodAppraise= (TextView) findViewById(R.id.tv_food_appraise);
        tvFoodEnergy2= (TextView) findViewById(R.id.tv_food_energy2);
        tvFoodCarbohydrate= (TextView) findViewById(R.id.tv_food_carbohydrate);
        tvFoodFat= (TextView) findViewById(R.id.tv_food_fat);
        tvFoodProtein= (TextView) findViewById(R.id.tv_food_protein);
        tvFoodDF= (TextView) findViewById(R.id.tv_food_df);
        tvFoodVA= (TextView) findViewById(R.id.tv_food_va);
        tvFoodVC= (TextView) findViewById(R.id.tv_food_vc);
        tvFoodVE= (TextView) findViewById(R.id.tv_food_ve);
        tvFoodCarotene= (TextView) findViewById(R.id.tv_food_carotene);
        tvFoodLas= (TextView) findViewById(R.id.tv_food_las);
        tvFoodHhs= (TextView) findViewById(R.id.tv_food_hhs);
        tvFoodAcid= (TextView) findViewById(R.id.tv_food_acid);
        tvFoodCho= (TextView) findViewById(R.id.tv_food_cho);
        tvFoodMg= (TextView) findViewById(R.id.tv_food_mg);
        tvFoodCa= (TextView) findViewById(R.id.tv_food_ca);
        tvFoodFe= (TextView) findViewById(R.id.tv_food_fe);
        tvFoodZn= (TextView) findViewById(R.id.tv_food_zn);
        tvFoodCu= (TextView) findViewById(R.id.tv_food_cu);
        tvFoodMn= (TextView) findViewById(R.id.tv_food_mn);
        tvFoodK= (TextView) findViewById(R.id.tv_food_k);
        tvFoodP= (TextView) findViewById(R.id.tv_food_p);
        tvFoodNa= (TextView) findViewById(R.id.tv_food_na);
        tvFoodSe= (TextView) findViewById(R.id.tv_food_se);
        tvFoodEnergy2Mark= (TextView) findViewById(R.id.tv_food_energy2_mark);
        tvFoodCarbohydrateMark= (TextView) findViewById(R.id.tv_food_carbohydrate_mark);
        tvFoodFatMark= (TextView) findViewById(R.id.tv_food_fat_mark);
        tvFoodProteinMark= (TextView) findViewById(R.id.tv_food_protein_mark);
        tvFoodDFMark= (TextView) findViewById(R.id.tv_food_df_mark);
        tvFoodVAMark= (TextView) findViewById(R.id.tv_food_va_mark);
        tvFoodVCMark= (TextView) findViewById(R.id.tv_food_vc_mark);
        tvFoodVEMark= (TextView) findViewById(R.id.tv_food_ve_mark);
        tvFoodCaroteneMark= (TextView) findViewById(R.id.tv_food_carotene_mark);
        tvFoodLasMark= (TextView) findViewById(R.id.tv_food_las_mark);
        tvFoodHhsMark= (TextView) findViewById(R.id.tv_food_hhs_mark);
        tvFoodAcidMark= (TextView) findViewById(R.id.tv_food_acid_mark);
        tvFoodChoMark= (TextView) findViewById(R.id.tv_food_cho_mark);
        tvFoodMgMark= (TextView) findViewById(R.id.tv_food_mg_mark);
        tvFoodCaMark= (TextView) findViewById(R.id.tv_food_ca_mark);
        tvFoodFeMark= (TextView) findViewById(R.id.tv_food_fe_mark);
        tvFoodZnMark= (TextView) findViewById(R.id.tv_food_zn_mark);
        tvFoodCuMark= (TextView) findViewById(R.id.tv_food_cu_mark);
        tvFoodMnMark= (TextView) findViewById(R.id.tv_food_mn_mark);
        tvFoodKMark= (TextView) findViewById(R.id.tv_food_k_mark);
        tvFoodPMark= (TextView) findViewById(R.id.tv_food_p_mark);
        tvFoodNaMark= (TextView) findViewById(R.id.tv_food_na_mark);
        tvFoodSeMark= (TextView) findViewById(R.id.tv_food_se_mark);
    }

    /**
     * Dispatches on the clicked view's id. Both the back icon and the back label finish the
     * activity, and any other id falls through without effect.
     */
    public void doClick(View source){
        switch (source.getId()){
            case R.id.iv_back:
            case R.id.tv_back:
                FoodDetailActivity.this.finish();
                break;
        }
    }

    /**
     * 获取食物详情
     */
    private void getFoodDetail(){
        // Three parameters go out: a signature from MD5Utils, the current user's id from the
        // NiceUserInfo singleton, and the food id taken from the Intent.
        RequestParams params=new RequestParams();
        params.put("sign", MD5Utils.getSign());
        params.put("uid", NiceUserInfo.getInstance().getUId());
        params.put("food_id",foodId);

        // UrlHelper turns this relative endpoint path into the full request URL.
        String url= UrlHelper.getAbsoluteUrl("yes/yesGetFoodDetail");
        Log.i(TAG, "params=" + params);
        Log.i(TAG, "url=" + url);

        // The handler's callbacks run as onStart first, then onSuccess or onFailure, and finally
        // onFinish. That sequence lets the progress indicator shown in onStart be hidden again in
        // onFinish.
        AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                LogUtil.i(TAG, "getFoodDetail->onStart");
                super.onStart();

                showProgress();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                LogUtil.i(TAG, "getFoodDetail->onSuccess:" + content);

                // parseContent must finish filling foodBean before refreshUIs reads it. Both run
                // synchronously here, one after the other.
                parseContent(content);

                refreshUIs();

                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // A failed request is only logged. No toast is shown and the views are left as
                // they were.
                LogUtil.i(TAG, "getFoodDetail->onFailure:" + error.getMessage());
            }

            @Override
            public void onFinish() {
                super.onFinish();

                // Runs after both success and failure, so the progress indicator is hidden even
                // when onSuccess is never reached.
                hideProgress();
            }
        });
    }

    /**
     * Expects a reply shaped like {"r_e": int, "r_c": ...}. A nonzero r_e means r_c is an error
     * message. Zero means r_c is a JSON string holding food_name, food_pic, appraise and a nested
     * nutrition JSON string.
     */
    private void parseContent(String content){
        try{
            JSONObject source=new JSONObject(content);

            // getInt throws JSONException when r_e is missing or not numeric, which sends control
            // to the catch block.
            int r_e=source.getInt("r_e");

            if(r_e!=0){
                // On an error code, r_c is plain text and is shown to the user as-is.
                String r_c=source.getString("r_c");

                Toast.makeText(context, r_c, Toast.LENGTH_SHORT).show();
            }else if(r_e==0){
                String r_c=source.getString("r_c");
                // r_c carries JSON as a string, not an object, so it is parsed a second time. The
                // nutrition value below is unwrapped the same way.
                JSONObject objectInfo=new JSONObject(r_c);

                String nutrition=objectInfo.getString("nutrition");
                JSONObject objectDetail=new JSONObject(nutrition);

                foodBean.setFoodId(foodId);
                foodBean.setFoodName(objectInfo.getString("food_name"));
                foodBean.setFoodPic(objectInfo.getString("food_pic"));
                foodBean.setFoodAppraise(objectInfo.getString("appraise"));
                // The same hot value fills both energy fields, so tvFoodEnergy and tvFoodEnergy2
                // end up showing identical text.
                foodBean.setFoodEnergy(objectDetail.getString("hot"));
                foodBean.setFoodEnergy2(objectDetail.getString("hot"));
                foodBean.setFoodCarbohydrate(objectDetail.getString("carbohydrate"));
                foodBean.setFoodFat(objectDetail.getString("fat"));
                foodBean.setFoodProtein(objectDetail.getString("protein"));
                foodBean.setFoodDF(objectDetail.getString("df"));
                foodBean.setFoodVA(objectDetail.getString("va"));
                foodBean.setFoodVC(objectDetail.getString("vc"));
                foodBean.setFoodVE(objectDetail.getString("ve"));
                foodBean.setFoodCarotene(objectDetail.getString("carotene"));
                foodBean.setFoodLas(objectDetail.getString("las"));
                foodBean.setFoodHhs(objectDetail.getString("hhs"));
                foodBean.setFoodAcid(objectDetail.getString("acid"));
                foodBean.setFoodCho(objectDetail.getString("cho"));
                foodBean.setFoodMg(objectDetail.getString("mg"));
                foodBean.setFoodCa(objectDetail.getString("ca"));
                foodBean.setFoodFe(objectDetail.getString("fe"));
                foodBean.setFoodZn(objectDetail.getString("zn"));
                foodBean.setFoodCu(objectDetail.getString("cu"));
                foodBean.setFoodMn(objectDetail.getString("mn"));
                foodBean.setFoodK(objectDetail.getString("k"));
                foodBean.setFoodP(objectDetail.getString("p"));
                foodBean.setFoodNa(objectDetail.getString("na"));
                foodBean.setFoodSe(objectDetail.getString("se"));
            }
        }catch (JSONException e){
            // Any missing key or malformed nested string stops parsing at that point. Setters
            // already called keep their new values in foodBean, and the rest keep their old ones.
            Toast.makeText(context, "Json解析错误！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Copies every value held in foodBean into its matching view. The picture is loaded from the
     * food_pic URL through ImageLoaderUtils' caching loader.
     */
    private void refreshUIs(){
        ImageLoaderUtils.getInstance().displayImageWithCache(foodBean.getFoodPic(), ivFoodPic);
        tvFoodName.setText(foodBean.getFoodName());

        tvFoodEnergy.setText(foodBean.getFoodEnergy());
        tvFoodAppraise.setText(foodBean.getFoodAppraise());
        // Only an exact match of this appraise text selects the sad drawable. Any other text,
        // including a small difference in punctuation, selects the happy one.
        if(foodBean.getFoodAppraise().equals("暂无推荐信息~")){
            ivFoodAppraise.setBackgroundResource(R.drawable.food_detail_appraise_sad);
        }else{
            ivFoodAppraise.setBackgroundResource(R.drawable.food_detail_appraise_happy);
        }

        // The order of the setText calls below does not matter, since each view reads a separate
        // bean field.
        tvFoodEnergy2.setText(foodBean.getFoodEnergy2());
        tvFoodCarbohydrate.setText(foodBean.getFoodCarbohydrate());
        tvFoodFat.setText(foodBean.getFoodFat());
        tvFoodProtein.setText(foodBean.getFoodProtein());
        tvFoodDF.setText(foodBean.getFoodDF());
        tvFoodVA.setText(foodBean.getFoodVA());
        tvFoodVC.setText(foodBean.getFoodVC());
        tvFoodVE.setText(foodBean.getFoodVE());
        tvFoodCarotene.setText(foodBean.getFoodCarotene());
        tvFoodLas.setText(foodBean.getFoodLas());
        tvFoodHhs.setText(foodBean.getFoodHhs());
        tvFoodAcid.setText(foodBean.getFoodAcid());
        tvFoodCho.setText(foodBean.getFoodCho());
        tvFoodMg.setText(foodBean.getFoodMg());
        tvFoodFe.setText(foodBean.getFoodFe());
        tvFoodCa.setText(foodBean.getFoodCa());
        tvFoodZn.setText(foodBean.getFoodZn());
        tvFoodCu.setText(foodBean.getFoodCu());
        tvFoodMn.setText(foodBean.getFoodMn());
        tvFoodK.setText(foodBean.getFoodK());
        tvFoodP.setText(foodBean.getFoodP());
        tvFoodNa.setText(foodBean.getFoodNa());
        tvFoodSe.setText(foodBean.getFoodSe());
    }
}
