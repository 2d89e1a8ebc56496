/*
 * Shows one mood post, passed in the intent, with its comments listed below and a box for sending
 * a new comment. HttpHelpers requests report back through the handler with message codes, and the
 * handler passes reply bodies to the parse methods. For a reposted mood, the original poster's uid
 * and mood id are used for fetching, sending and opening the profile. Emotions picked in another
 * activity are inserted as image spans, and their ids and spans are kept in two parallel lists
 * that feed the send conversion and are cleared after a successful send. A non-null rHandle means
 * a comment send is in progress.
 */
package net.velletix.nice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestHandle;

import java.util.ArrayList;
import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.adapters.RoomCommentAdapter;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.bean.RoomCommentBean;
import net.velletix.nice.biz.HttpHelpers;
import net.velletix.nice.utils.DateUtils;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.NiceConstants;
import net.velletix.nice.utils.RoomUtils;
import net.velletix.nice.widget.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间动态评论Activity
 */
@SuppressLint("HandlerLeak")
public class RoomCommentActivity extends BaseActivity {
	private static final String LOG_TAG = "RoomCommentActivity";
	private RoomBean bean;
	private ListView lvComment;
	private TextView tvName, tvTime, tvContent, tvComNum;
	private RoundImageView rvHeader;
	private ImageView ivImage;
	private RoomCommentAdapter adapter;
	// 评论框
	private EditText etComment;
	private Activity context = RoomCommentActivity.this;
	/**
	 * {n} is replaced with a count, from the bean at start and from the fetched list length later.
	 */
	private String countStr = "共有{n}条评论";
	private String uid = "";
	private String moodId = "";
	//RequestHandle引用
	private RequestHandle rHandle=null;
	//表情列表(发布评论时使用,需要从表情列表中解析对应的表情图片)
	private ArrayList<Integer> emotionIds=new ArrayList<Integer>();
	/**
	 * Both lists are passed together to RoomUtils before sending, so entries must be added and
	 * cleared together, as onActivityResult and parseSendCommentRespJson do.
	 */
	private ArrayList<ImageSpan> emotionSpans=new ArrayList<ImageSpan>();//与emotionIds一一对应
	//选择表情Acitivity标识
	private static final int CHOOSE_EMOTION=11;
	//选择提醒好友Activiyt标识
	private static final int CHOOSE_FRIEND=10;

	/**
	 * Runs on the main thread. Codes 0 and 4 answer a comment-list fetch, 7 and 8 answer a send (8
	 * is the failure code this class passes to sendDynamicComment), and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 成功获取评论列表刷新UI
				parseCommentList((String) msg.obj);
				hideProgress();
				break;
			case 4:// 获取评论数据失败
				hideProgress();
				Toast.makeText(context, "获取评论数据失败~", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				// Clearing the handle re-enables sending; the send branch refuses while it is set.
				rHandle=null;
				Toast.makeText(context, "评论失败~", Toast.LENGTH_SHORT).show();
				break;
			
			case 7:// 成功发表评论
				rHandle=null;
				parseSendCommentRespJson((String) msg.obj);
				hideProgress();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_comment_layout);
		// The caller must put a RoomBean under this key; everything in init depends on it.
		bean = (RoomBean) this.getIntent().getExtras()
				.get("PARTNERS_DYNAMIC_FLAG");
		// init must run before the fetch because it sets moodId, which would otherwise still be
		// empty.
		init();
		// With no comments no request is made; the list stays empty and the header shows 0.
		if (bean.getCommentNum()!=0) {
			// 获取动态评论
			showProgress();
			HttpHelpers.getDynamicCommentContentList(moodId, handler);
		}
	}

	private void init() {
		lvComment = (ListView) findViewById(R.id.lv_comment);
		// 输入框
		etComment = (EditText) findViewById(R.id.room_send_comment_et);
		adapter = new RoomCommentAdapter(RoomCommentActivity.this,etComment);

		// 头
		View headView = View.inflate(this, R.layout.room_comment_head_layout,
				null);
		rvHeader = (RoundImageView) headView
				.findViewById(R.id.room_comment_head_img);
		tvName = (TextView) headView.findViewById(R.id.room_comment_head_name);
		tvTime = (TextView) headView.findViewById(R.id.room_comment_head_time);
		tvContent = (TextView) headView
				.findViewById(R.id.room_comment_head_content);
		ivImage = (ImageView) headView
				.findViewById(R.id.room_comment_head_pic);
		tvComNum = (TextView) headView.findViewById(R.id.room_comment_head_num);
		lvComment.addHeaderView(headView);
		lvComment.setAdapter(adapter);

		// Only "0" uses the bean's own ids; any other value uses the real ids of the reposted
		// original.
		if (bean.getisTransfer().equals("0")) {
			uid = bean.getUid();
			moodId = bean.getMoodId();
		} else {
			// uid和动态Id
			uid = bean.getUidReal();
			moodId = bean.getMoodIdReal();
		}
		Log.e("RoomCommentActivity:", "uid=" + uid);
		Log.e("RoomCommentActivity:", "moodId=" + moodId);
		// 加载头图
		ImageLoaderUtils.getInstance().displayImageWithOutCache(
				bean.getHeadPic(), rvHeader);
		// User昵称
		tvName.setText(bean.getNickname());
		// 时间
		tvTime.setText(DateUtils.getDateToString(Long.valueOf(bean
				.getMessageTime())));
		// 加载心情文本
		SpannableString ss = RoomUtils.formatContent(bean.getMessageContent(),RoomCommentActivity.this);
		tvContent.setText(ss);
		// 注册SpannableString超链接
		tvContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		Log.i(LOG_TAG, "内容图片："+bean.getBigPic());
		
		// A null or empty picture URL hides the image view, so the header does not keep empty
		// space.
		if(bean.getBigPic()!=null&&!bean.getBigPic().equals("")){
		ivImage.setVisibility(View.VISIBLE);
		ImageLoaderUtils.getInstance().displayImageWithOutCache(
				bean.getBigPic(), ivImage);
		}else{
			ivImage.setVisibility(View.GONE);
		}

		// 评论数
		tvComNum.setText(countStr.replace("{n}",
				String.valueOf(bean.getCommentNum())));

	}

	/**
	 * Paired ids share one case, so a tap on a container or on its inner view does the same thing.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.room_comment_head_rl:// 跳转到个人主页
		case R.id.room_comment_head_img:
			// 如果UID等于自己，则跳转到MyHomePageActivity
			if (uid.equals(NiceUserInfo.getInstance().getUId())) {
				startActivity(new Intent(this, MyHomePageActivity.class));
			} else {
				Intent intent = new Intent(this, OtherHomePageActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
			break;
		case R.id.room_comment_head_pic:// 显示大图界面
			Intent intent = new Intent(this,
					PhotoViewActivity.class);
			intent.putExtra("big_pic", bean.getBigPic());
			startActivity(intent);
			break;
		case R.id.iv_room_comment_back:// 返回
		case R.id.tv_title_back:
			this.finish();
			break;
		// 发表评论的点击处理
		case R.id.rl_room_sendmood_emotion:
		case R.id.btn_room_sendmood_emotion:// 表情
			Intent intent4 = new Intent(this,
					EmotionListActivity.class);
			startActivityForResult(intent4, CHOOSE_EMOTION);
			break;
		case R.id.rl_room_sendmood_remindfriend:
		case R.id.btn_room_sendmood_remindfriend:// 提醒好友
			Intent intent2 = new Intent(this,
					FriendListActivity.class);
			startActivityForResult(intent2, CHOOSE_FRIEND);
			break;
		case R.id.rl_room_sendmood_sendbtn:
		case R.id.btn_room_sendmood_send:// 发表评论内容
			// Blocks a second send until the handler clears rHandle on code 7 or 8.
			if (null!=rHandle) {
				Toast.makeText(context, "正在评论,请稍候...", Toast.LENGTH_SHORT).show();
				break;
			}
			String sendContent = etComment.getText().toString().trim();
			// The text is trimmed, so input of only whitespace counts as empty.
			if ("".equals(sendContent)) {
				Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			String contentFin = "";
			//解析评论内容-->>格式化替换
			RoomUtils.dropDeletedEmotions(etComment.getText(), emotionSpans, emotionIds);
			// The empty contentFin is the starting value that parseSendContent receives, together
			// with the remaining emotion ids.
			contentFin=RoomUtils.parseSendContent(sendContent, contentFin, emotionIds);
			//发送评论
			rHandle=HttpHelpers.sendDynamicComment(moodId, contentFin,
					8, handler);
			// The keyboard is hidden once the send is started, before the reply arrives.
			hideKeyBoard();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers change nothing.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case CHOOSE_FRIEND:
				/**
				 * 处理返回后提醒好友事件
				 */
				String str = data.getStringExtra("remindFriends");
				// The picker's text is appended at the end, not at the cursor.
				etComment.append(str);
				break;
			case CHOOSE_EMOTION:
				/**
				 * 处理返回后选择表情事件
				 */
				int emotion_id = data.getIntExtra("choosedEmotion", 0);
				// The two-character placeholder is covered by the span over 0 to 2, so the picture
				// shows in its place while the raw text keeps the placeholder.
				SpannableString ss = new SpannableString("*e");
				Drawable d = getResources().getDrawable(
						NiceConstants.emotions[emotion_id]);
				// Bounds are set from the drawable's intrinsic size; ImageSpan draws within the
				// drawable's bounds.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				etComment.append(ss);
				// The id and the span are added at the same index, keeping the parallel lists
				// aligned.
				emotionIds.add(emotion_id);
				emotionSpans.add(span);
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 解析回复的json字符串
	private void parseCommentList(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// r_e is not checked here; a reply without an r_c array throws and is only printed.
			JSONArray jArray = jsonObject.getJSONArray("r_c");
			// An empty array leaves the adapter and the count text unchanged.
			if (jArray != null && jArray.length()!=0) {
				LogUtil.i(LOG_TAG, "length:"+jArray.length());
				List<RoomCommentBean> commentBeans = new ArrayList<RoomCommentBean>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					RoomCommentBean bean = new RoomCommentBean();
					bean.setComment_id(jObject.getString("comment_id"));
					bean.setContent(jObject.getString("content"));
					bean.setHeadPicUrl(jObject.getString("head_pic"));
					bean.setUserName(jObject.getString("user_name"));
					bean.setTime(jObject.getString("time"));
					bean.setUser_id(jObject.getString("user_id"));
					commentBeans.add(bean);
				}
				// 刷新List并根据数组长度来填写评论数
				adapter.updateList(commentBeans);
				// The count is taken from the returned list, replacing the bean's number. If the
				// bean said 3 and 4 comments come back, the header shows 4.
				tvComNum.setText(countStr.replace("{n}",
						String.valueOf(jArray.length())));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 解析发表评论后的Json字符串
	private void parseSendCommentRespJson(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String rContent = jsonObject.getString("r_c");
			// The server's r_c message is toasted for every reply, successful or not.
			Toast.makeText(this, rContent, Toast.LENGTH_SHORT).show();
			//判断返回码是否等于success
			if (jsonObject.getInt("r_e") == 200000) {
				// On success the input and both emotion lists are cleared and the list is fetched
				// again; the handler's case 0 or 4 hides this progress.
				showProgress();
				etComment.setText("");
				emotionIds.clear();
				emotionSpans.clear();
				HttpHelpers.getDynamicCommentContentList(moodId,
						handler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


}
