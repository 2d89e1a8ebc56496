/*
 * Edits the logged-in user's profile, starting from NiceUserInfo. Career and target are chosen on
 * their own screens and read again in onResume. A picked gallery image is uploaded at once as a
 * multipart post. Nickname and declaration are sent only on save, as a signed GET. Each success
 * updates NiceUserInfo, and updates the stored copy only when PreferenUtil's login state is "会员".
 */
package net.velletix.nice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.FinalHttp;
import net.tsz.afinal.http.MyAjaxCallBack;

import org.json.JSONObject;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.PreferenUtil;
import net.velletix.nice.utils.UrlHelper;

/**
 * 个人资料: 头像(yes/yesUploadUserImg), 昵称, 个性签名(Ningmeng/updateUserInfo), 职业与减肥目标
 */
public class SecondRegisterActivity extends BaseActivity {
	/**
	 * Request code for the gallery pick, matched in onActivityResult.
	 */
	private static final int CHOOSE_PICTURE = 1;
	private EditText etNickname, etDeclaration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.second_register_layout);
		NiceUserInfo info = NiceUserInfo.getInstance();
		etNickname = (EditText) findViewById(R.id.et_nickname);
		etDeclaration = (EditText) findViewById(R.id.et_declaration);
		// Prefilled from the singleton, so fields left unchanged are sent again as they are.
		etNickname.setText(info.getName());
		etDeclaration.setText(info.getDeclaration());
		ImageLoaderUtils.getInstance().displayUserHeadPic(info.getHead_pic(),
				(ImageView) findViewById(R.id.iv_head_pic));
	}

	@Override
	protected void onResume() {
		// Reading in onResume shows values changed while another screen was in front.
		super.onResume();
		((TextView) findViewById(R.id.tv_career)).setText(NiceUserInfo.getInstance().getCareer());
		((TextView) findViewById(R.id.tv_target)).setText(NiceUserInfo.getInstance().getTarget());
	}

	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.rl_head_pic:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(pick, CHOOSE_PICTURE);
			break;
		case R.id.rl_career:
			startActivity(new Intent(this, UserCareerActivity.class));
			break;
		case R.id.rl_target:
			startActivity(new Intent(this, UserTargetActivity.class));
			break;
		case R.id.btn_save:
			// Only the nickname is required; an empty declaration is sent as "".
			if (chkEditText(etNickname)) {
				save();
			}
			break;
		// Both back views close the screen the same way.
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks and results without a data URI.
		if (requestCode == CHOOSE_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			// The file is built from the URI's path part.
			uploadHeadPic(new File(data.getData().getPath()));
		}
	}

	/** 上传头像, 成功后换上新头像 */
	private void uploadHeadPic(File picture) {
		try {
			AjaxParams params = new AjaxParams();
			params.put("uid", NiceUserInfo.getInstance().getUId());
			// Adding a File can throw FileNotFoundException, which the outer catch turns into a
			// toast.
			params.put("head_pic", picture);
			new FinalHttp().post(UrlHelper.getAbsoluteUrl(UrlHelper.HEADPIC), params,
					new MyAjaxCallBack(this, null, true) {
						@Override
						public void onPinBackground(JSONObject jObj) {
						}

						@Override
						public void onPSuccess(JSONObject t) {
							try {
								// The new address comes from r_c.head_pic; it replaces the one in
								// memory and the image on screen.
								String headPic = t.getJSONObject("r_c").getString("head_pic");
								NiceUserInfo.getInstance().setHead_pic(headPic);
								PreferenUtil pre = new PreferenUtil(SecondRegisterActivity.this);
								// The preferences are touched only for member logins; otherwise
								// only memory changes.
								if ("会员".equals(pre.getLoginState())) {
									pre.setUserHeadPic(headPic);
								}
								ImageLoaderUtils.getInstance().displayUserHeadPic(headPic,
										(ImageView) findViewById(R.id.iv_head_pic));
							} catch (Exception e) {
								// A missing field is only logged, and the old head picture stays
								// on screen.
								LogUtil.exception(e);
							}
						}

						@Override
						public void onPFailure(JSONObject t) {
							Toast.makeText(SecondRegisterActivity.this, t.optString("r_c"), Toast.LENGTH_SHORT).show();
						}
					});
		} catch (FileNotFoundException e) {
			Toast.makeText(this, "图片不存在", Toast.LENGTH_SHORT).show();
		}
	}

	private void save() {
		// Captured as finals so the callback stores exactly the values that were sent.
		final String nickname = getETText(etNickname);
		final String declaration = getETText(etDeclaration);
		RequestParams params = new RequestParams();
		params.put("uid", NiceUserInfo.getInstance().getUId());
		params.put("sign", MD5Utils.getSign());
		params.put("nickname", nickname);
		params.put("declaration", declaration);
		AsyncHttpRequestUtil.get(UrlHelper.getAbsoluteUrl(UrlHelper.SUBMITUSERINFO), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							JSONObject json = new JSONObject(content);
							// On 200000 the local copies are updated and the screen closes; the
							// r_c text is shown as a toast in every case, success included.
							if (json.getInt("r_e") == 200000) {
								NiceUserInfo.getInstance().setName(nickname);
								NiceUserInfo.getInstance().setDeclaration(declaration);
								PreferenUtil pre = new PreferenUtil(SecondRegisterActivity.this);
								if ("会员".equals(pre.getLoginState())) {
									pre.setUserName(nickname);
									pre.setUserDel(declaration);
								}
								finish();
							}
							Toast.makeText(SecondRegisterActivity.this, json.getString("r_c"), Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							// An unparsable reply or a missing field gives the same busy message
							// as a network failure.
							Toast.makeText(SecondRegisterActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Throwable error, String content) {
						Toast.makeText(SecondRegisterActivity.this, "服务器繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
