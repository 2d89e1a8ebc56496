/*
 * Lets the user write a short mood post of text, one optional picture, inline emotion images,
 * friend mentions and topics, then posts it to the server. Each picker button starts the camera or
 * another activity with a request code, and onActivityResult either appends the returned text or
 * emotion to the EditText or hands an image file to getPhoto. getPhoto decodes and scales the
 * picture off the main thread. It stores the file to upload in compressFile and the shown bitmap
 * in uploadBitmap. The image task, the send callback and doClick share canSubmit and its reason
 * string, which block a send while a picture is processing or a post is in flight.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.utils.ImageTools;
import net.velletix.nice.utils.NiceConstants;
import net.velletix.nice.utils.RoomUtils;
import net.velletix.nice.utils.UrlHelper;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.FinalHttp;
import net.tsz.afinal.http.MyAjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteMoodActivity extends BaseActivity {

	private Context context = this;

	private final static String LOG_TAG = "WriteMoodActivity";
	/**
	 * Compared against nowWordCount, the character length of the whole text, so each inserted
	 * emotion uses two of these characters.
	 */
	private final static int WORD_UPPER_LIMIT = 140;//字数上限
	
	private EditText etWriteMood;
	private TextView tvWordCounts;
	private ImageView ivMoodPic,ivVisibleLimit;
	private ImageView ivTakePic,ivPic,ivEmotion,ivRemindFriend,ivTopic;
	
	/**
	 * Updated by the text watcher on every edit; doClick reads it to reject empty or overlong
	 * posts.
	 */
	private int nowWordCount = 0;
	/**
	 * Cleared while a picture is being processed or a post is being sent, and canNotSubmitReason
	 * then holds the toast text shown on a send attempt.
	 */
	private boolean canSubmit = true;//是否允许上传（发表），
	private String canNotSubmitReason = "";
	
	/**
	 * Set when the camera is launched or from the picker's returned data; the TAKE_PICTURE result
	 * reads its path, so it must hold the launch value until onActivityResult.
	 */
	private Uri imageUri;//拍照Activity返回的Uri
	private Bitmap uploadBitmap;//上传的图片,在发表成功后recycle
	/**
	 * Set by getPhoto's background task; sendMood attaches it as "moodpic" only when it is
	 * non-null.
	 */
	private File compressFile;//在等比例压缩后保存的文件
	
	/**
	 * Filled together by the CHOOSE_EMOTION result, so index i of this list and of emotionSpans
	 * describe the same inserted emotion.
	 */
	private ArrayList<Integer> emotionIds = new ArrayList<Integer> ();
	private ArrayList<ImageSpan> emotionSpans = new ArrayList<ImageSpan> ();//与emotionIds一一对应
	
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int TAKE_PICTURE = 6;
	private final int CHOOSE_PICTURE = 7;
	private final int CHOOSE_FRIEND = 8;
	private final int CHOOSE_TOPICS = 9;
	private final int CHOOSE_EMOTION = 10;
	
	private String topicName = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_mood_activity);
		initView();
		// The launching intent must carry extras. The appended topic passes through the watcher,
		// so it counts toward the word count.
		topicName = getIntent().getExtras().getString("topicName");
		etWriteMood.append(topicName);//检测从话题详情页面传递过来的参数，
	}
	
	private void initView() {
		etWriteMood = (EditText) findViewById(R.id.et_write_mood_place);
		tvWordCounts = (TextView) findViewById(R.id.tv_mood_word_count);
		ivMoodPic = (ImageView) findViewById(R.id.iv_write_mood_pic);
		ivVisibleLimit = (ImageView) findViewById(R.id.iv_mood_visible_limit);//改变发表状态
		ivTakePic = (ImageView) findViewById(R.id.iv_mood_takepic);
		ivPic = (ImageView) findViewById(R.id.iv_mood_pic);
		ivEmotion = (ImageView) findViewById(R.id.iv_mood_emotion);
		ivRemindFriend = (ImageView) findViewById(R.id.iv_mood_remindfriend);
		ivTopic = (ImageView) findViewById(R.id.iv_mood_topic);
		
		writeMoodListen(etWriteMood,tvWordCounts);
	}


	public void doClick(View view) {
		switch (view.getId()) {
		case R.id.iv_write_mood_back:
		case R.id.tv_write_mood_back:
			finish();
			break;
		case R.id.rl_send_mood:
			// Checks run in this order: busy state, then empty text, then the limit; e.g. 141
			// characters shows the long toast and nothing is sent.
			if(!canSubmit){
				Toast.makeText(context, canNotSubmitReason, Toast.LENGTH_SHORT).show();
			}else if(nowWordCount == 0){
				Toast.makeText(context, "输入内容不能为空", Toast.LENGTH_SHORT).show();
			}else if(nowWordCount > WORD_UPPER_LIMIT){
				Toast.makeText(context,"你输入的字数已经超过了限制，无法发表！", Toast.LENGTH_LONG).show();
			}else{
				String contentFin = "";
				String sendContent = etWriteMood.getText().toString();
				Log.i("王明测试", "王明测试："+sendContent);
				// The emotion lists are pruned against the live Editable before parsing, while
				// sendContent was already copied out as plain text.
				RoomUtils.dropDeletedEmotions(etWriteMood.getText(), emotionSpans, emotionIds);
				// contentFin starts empty and is passed in with the pruned emotionIds; the
				// returned string is what gets posted.
				contentFin = RoomUtils.parseSendContent(sendContent, contentFin, emotionIds);//解析出表情的id
				
				Log.i("王明测试","最终发表心情内容:"+contentFin);
				
				sendMood(contentFin);
			}
			break;
		case R.id.iv_mood_visible_limit:
			moodLimitSet();
			break;
		case R.id.rl_mood_takepic:
			// Every picker button first resets all five icons and then highlights itself, so only
			// the last one tapped looks pressed.
			resetIconBackgroundToDefault();
			ivTakePic.setBackgroundResource(R.drawable.iv_mood_takepic_press);
			try {
				// 设定相机拍照
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A timestamped name gives each capture its own file in the picture cache;
				// EXTRA_OUTPUT makes the camera write the photo there.
				String fileName = String
						.valueOf(System.currentTimeMillis())
						+ "_tmp.jpg";
				imageUri = Uri.fromFile(new File(ImageTools
						.getPicCachePath(), fileName));
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						imageUri);
				startActivityForResult(intent, TAKE_PICTURE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
		case R.id.rl_mood_pic:
			resetIconBackgroundToDefault();
			ivPic.setBackgroundResource(R.drawable.iv_mood_pic_press);
			// 选择图片
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, CHOOSE_PICTURE);
			break;
		case R.id.rl_mood_emotion:
			resetIconBackgroundToDefault();
			ivEmotion.setBackgroundResource(R.drawable.iv_mood_emotion_press);
			Intent intent2 = new Intent(this, EmotionListActivity.class);
			startActivityForResult(intent2,CHOOSE_EMOTION);
			break;
			
		case R.id.rl_mood_remindfriend:
			resetIconBackgroundToDefault();
			ivRemindFriend.setBackgroundResource(R.drawable.iv_mood_remindfriend_press);
			Intent remindIntent = new Intent(this,FriendListActivity.class);
			startActivityForResult(remindIntent,CHOOSE_FRIEND);
			break;
			
		case R.id.rl_mood_topic:
			resetIconBackgroundToDefault();
			ivTopic.setBackgroundResource(R.drawable.iv_mood_topic_press);
			Intent topicIntent = new Intent(this,TopicListActivity.class);
			startActivityForResult(topicIntent,CHOOSE_TOPICS);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results skip every branch, and super is still called.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TAKE_PICTURE:
				getPhoto(true,new File(imageUri.getPath()));
				break;
			case CHOOSE_PICTURE:
				imageUri = data.getData();
				if (imageUri != null) {
					String path;
					// Gallery content URIs are turned into a file path through the DATA column;
					// any other scheme uses the URI path directly.
					if (imageUri.getScheme().equals("content")) {
						String[] pojo = { MediaStore.Images.Media.DATA };
						ContentResolver cr = this.getContentResolver();
						Cursor cursor = cr.query(imageUri, pojo, null, null,
								null);
						if (null == cursor) {
							return;
						}
						int colunm_index = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						// No DATA column, no row or a null value gives no file, and no picture.
						path = colunm_index != -1 && cursor.moveToFirst() ? cursor.getString(colunm_index) : null;
						cursor.close();
						if (null == path) {
							return;
						}
					} else {
						path = imageUri.getPath();
					}
					
					getPhoto(true,new File(path));

				} else {
					return;
				}
				break;
			case CHOOSE_FRIEND:
				String remindFriends = data.getStringExtra("remindFriends");
				etWriteMood.append(remindFriends);
				break;
				
			case CHOOSE_TOPICS:
				String choosedTopic = data.getStringExtra("choosedTopic");
				etWriteMood.append(choosedTopic);
				break;
				
			case CHOOSE_EMOTION:
				// The default 0 means a missing extra inserts the first entry of
				// NiceConstants.emotions.
				int emotion_id = data.getIntExtra("choosedEmotion", 0);
				// Each emotion is the two-character text "*e" covered by an ImageSpan, so the view
				// draws the image while the plain text and the word count see two characters.
				SpannableString ss = new SpannableString("*e");
				Drawable d = getResources().getDrawable(NiceConstants.emotions[emotion_id]);
				// Without bounds the drawable has an empty rectangle and the span would draw
				// nothing.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
				ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
				ss.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				etWriteMood.append(ss);
				// Ids and spans are appended in the same step so the two lists stay aligned.
				emotionIds.add(emotion_id);
				emotionSpans.add(span);
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * uid, content and the visibility tag go into the URL built by UrlHelper, and the picture goes
	 * as a file parameter. A FileNotFoundException from attaching the file is only logged, and an
	 * IllegalArgumentException is reported as unsupported characters in the content.
	 */
	private void sendMood(String content){
		try {
			AjaxParams params = new AjaxParams();
			if(compressFile != null){
				params.put("moodpic", compressFile);
			}
            FinalHttp ft = new FinalHttp();
    		
    		ft.post(UrlHelper.generateDefaultHostUrl("ningmeng/sendmood",
    				UrlHelper.generateStringArrs(new String[]{"uid","content","limit"}),
    				UrlHelper.generateStringArrs(new String[]{
    						String.valueOf(NiceUserInfo.getInstance().getUId()),
    						content,ivVisibleLimit.getTag().toString()})),
    				params,new MyAjaxCallBack(this, null, true) {
    		    		
    			
    			@Override
    			public void onStart() {
    				// Blocks further sends until onPSuccess or onPFailure sets the flag back.
    				canSubmit = false;
    				canNotSubmitReason = "正在发送，请稍后...";
    				super.onStart();
    			}
    			
    			@Override
    			public void onPinBackground(JSONObject jObj)
    					throws JSONException {
    			}

    			@Override
    			public void onPSuccess(JSONObject t) {
    				Log.i(LOG_TAG, "服务器返回数据："+t.toString());
    				
    				try{
    					Toast.makeText(WriteMoodActivity.this,"发表成功！", Toast.LENGTH_SHORT).show();
    				}catch(Exception e){
    					e.printStackTrace();
    				}
    				canSubmit = true;
    				canNotSubmitReason = null;
    				
    				//清除一些内存消耗占用大的数据
    				clearCache();
    				// The broadcast goes out after the picture memory is released and before the
    				// activity finishes.
    				sendBroadCastToMoodList("refresh_data");
    				WriteMoodActivity.this.finish();
    			}

    			// The ImageView is cleared before the bitmap is recycled, so it never draws a
    			// recycled bitmap.
    			private void clearCache() {
        			if(uploadBitmap != null){
        				ivMoodPic.setImageDrawable(null);
        				uploadBitmap.recycle();
        				uploadBitmap = null;
        			}
				}

				@Override
    			public void onPFailure(JSONObject t) {
    				try {
						// Shows the server's "r_c" field; if it is absent, the JSONException is
						// only logged and sending is still unblocked.
						Toast.makeText(WriteMoodActivity.this, t.getString("r_c"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
    				canSubmit = true;
    				canNotSubmitReason = null;
    			}
    		});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch(IllegalArgumentException e){
			Toast.makeText(this, "你发表的内容含有不支持的字符，请删除后发表", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void getPhoto(final boolean progress, final File url) {

		// A null or missing file does nothing, leaving the preview and canSubmit unchanged.
		if(url != null && url.exists()){
			new AsyncTask<Void, Void, Bitmap>() {
	
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Runs on the main thread: any current preview bitmap is detached from the
					// view and hidden before it is recycled.
					Drawable drawable = ivMoodPic.getDrawable();
					if(drawable instanceof BitmapDrawable){
						BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
						Bitmap oldBitmap = bitmapDrawable.getBitmap();
						ivMoodPic.setImageResource(R.drawable.ic_launcher);
						ivMoodPic.setVisibility(View.GONE);
						oldBitmap.recycle();
					}
					//改变提交按钮的状态
					canSubmit = false;
					canNotSubmitReason = "正在处理图片，请稍候...";
				}
	
				@Override
				protected Bitmap doInBackground(Void... params) {
					String targetFile = url.toString();
					// Decodes with sampling from ImageTools using 1200, so a large photo is not
					// loaded at full size before scaling.
					Bitmap oldBitmap = ImageTools.decodeSampledBitmapFromFile(targetFile, 1200);
					Bitmap bitmap = null;
					// A file that is no picture gives no bitmap: nothing is shown or sent.
					if (oldBitmap == null) {
						compressFile = null;
						return null;
					}
					
					// Example: a width of 1200 gives SCALE 0.5, so a half-size copy is saved as a
					// new JPEG and uploaded; a width of 480 gives 1.25, so the original file is
					// uploaded unchanged.
					final float SCALE = (float)600/(float)oldBitmap.getWidth();//将图片等比例压缩到宽度最大600，
					
					if(SCALE < 1.0f){
						bitmap = ImageTools.zoomBitmap(oldBitmap, SCALE);
						String fileName = String
								.valueOf(System.currentTimeMillis())
								+ "_postPic.jpg";
						String filePath = ImageTools.getPicCachePath().getPath();
						compressFile = ImageTools.savePhotoToSDCard(bitmap,
								filePath,
								fileName);
						// zoomBitmap may hand back the same object, so the source is recycled only
						// when a distinct bitmap was returned.
						if(!oldBitmap.equals(bitmap)){
							oldBitmap.recycle();
						}
					}else{
						compressFile = new File(targetFile);
						bitmap = oldBitmap;
					}
					return bitmap;
				}
	
				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// A null result leaves the preview hidden, but sending is unblocked either
					// way.
					if(result != null){
						uploadBitmap = result;
						ivMoodPic.setImageBitmap(result);
						ivMoodPic.setVisibility(View.VISIBLE);
					}
					//改变提交按钮的状态
					canSubmit = true;
					canNotSubmitReason = null;
				}
				
			}.execute();
		}
	}
	
	/**
	 * Toggles the tag between "0" and "1", which sendMood sends as "limit"; the view needs an
	 * initial tag, or getTag().toString() throws, and any other value leaves it unchanged.
	 */
	private void moodLimitSet(){
		String tag = ivVisibleLimit.getTag().toString();
		if(tag.equals("0")){
			ivVisibleLimit.setTag("1");
			ivVisibleLimit.setBackgroundResource(R.drawable.iv_mood_limit_press);
		}else if(tag.equals("1")){
			ivVisibleLimit.setTag("0");
			ivVisibleLimit.setBackgroundResource(R.drawable.iv_mood_limit);
		}
	}
	
	/**
	 * 监听EditText中输入文字的变化
	 * @param etWriteMood
	 * @param tvWordCount
	 */
	private void writeMoodListen(EditText etWriteMood,final TextView tvWordCount) {
		etWriteMood.addTextChangedListener(new TextWatcher() {
			private CharSequence temp = "";
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
				// Counts UTF-16 characters of the whole text; e.g. 138 letters plus one emotion is
				// 140 and still sendable, while 141 turns the counter red.
				nowWordCount = temp.toString().length();
				tvWordCount.setText(String.valueOf(nowWordCount));
				if(nowWordCount > WORD_UPPER_LIMIT){
					tvWordCount.setTextColor(getResources().getColor(R.color.red));
				}else{
					tvWordCount.setTextColor(getResources().getColor(R.color.light_gray));
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	private void resetIconBackgroundToDefault(){
		// Restores the unpressed background of all five picker icons.
		ivTakePic.setBackgroundResource(R.drawable.iv_mood_takepic);
		ivPic.setBackgroundResource(R.drawable.iv_mood_pic);
		ivEmotion.setBackgroundResource(R.drawable.iv_mood_emotion);
		ivRemindFriend.setBackgroundResource(R.drawable.iv_mood_remindfriend);
		ivTopic.setBackgroundResource(R.drawable.iv_mood_topic);
	}
	
	private void sendBroadCastToMoodList(String action){
		// An implicit broadcast carrying only the action, sent through the activity context.
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
}
