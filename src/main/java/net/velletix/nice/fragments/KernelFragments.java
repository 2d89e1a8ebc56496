/*
 * Builds a home screen fragment with four shortcut icons, four topic sections filled from a server
 * JSON reply, and an auto-advancing picture carousel with indicator dots. setdata is the entry
 * point: when any list is missing or empty, it first parses the cached kernel_data.txt through
 * initData and then requests fresh data with getDynamic. Both paths feed parseDynamic, which fills
 * the sections through parseTopicList and the carousel through parseImages and init. A Timer posts
 * to handler every five seconds to advance the carousel, while each settled selection runs
 * galleryWhetherStop, which queues LoadImageTask loads through mHandler into the shared static
 * imagesCache. The parse and carousel methods write into views found in onCreateView, so that
 * method must run first.
 */
package net.velletix.nice.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.velletix.nice.Files;
import net.velletix.nice.Net;
import net.velletix.nice.R;
import net.velletix.nice.activity.CollectionActivity;
import net.velletix.nice.activity.MoresubjectActivity;
import net.velletix.nice.activity.PhysicalActivity;
import net.velletix.nice.activity.RoomTopicActivity;
import net.velletix.nice.activity.SignInActivity;
import net.velletix.nice.activity.SuccesStoryActivity;
import net.velletix.nice.activity.WebViewActivity;
import net.velletix.nice.bean.objectInfo;
import net.velletix.nice.bean.objectListInfo;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.FileUtil;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.widget.GuideGallery;
import net.velletix.nice.widget.ImageAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内核
 */
@SuppressLint({ "ValidFragment", "HandlerLeak" })
public class KernelFragments extends BaseFragment implements View.OnClickListener {
	// Root of the inflated layout; init, drawPoints and changePointView find the carousel views
	// through it, so it must be set by onCreateView before they run.
	private View mRootView;
	// Set in onAttach and used for intents, toasts, inflation and the cache file path.
	private Context mContext;
	private ImageView imageView1, imageView2, imageView3, imageView4;
	private ListView redian, shoushen, suxing, tiaoli;
	// Handle and path of the cached server reply, rebuilt on every initData call.
	private File kernelDataLocalFile;
	private String filePath = "";
	private TextView redianmore, suxingmore, tiaolimore, shoushenmore;
	// 轮播图相关对象
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	// Carousel picture URLs from the r_d array; uris and title hold the link and caption at the
	// same index.
	private List<String> imas;
	// Scratch list of URLs to load, replaced by each galleryWhetherStop call and emptied by
	// mHandler once the load tasks are started.
	private List<String> url;
	private List<String> title;
	private List<String> uris;
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3, relativeLayout4;
	// Topic items of each section, set by parseTopicList; setdata treats a null or empty list as a
	// reason to read the cache and request again.
	public List<objectInfo> redianinfo;
	public List<objectInfo> shousheninfo;
	public List<objectInfo> suoxinginfo;
	public List<objectInfo> tiaoliinfo;
	// Section beans whose cate_id and tag are passed on by the matching more link.
	public objectListInfo redianlist;
	public objectListInfo shoushenlist;
	public objectListInfo suoxinglist;
	public objectListInfo tiaolilist;
	// Items of the category being parsed; a new list is made for each category, so each section
	// keeps its own list.
	private List<objectInfo> topics;
	// Gallery position last reported as selected; galleryWhetherStop compares its saved copy
	// against this after its delay.
	private int num = 0;
	private ImageAdapter imageAdapter;
	public GuideGallery images_ga;
	public GuideGallery images_ga_next;
	// True once the Timer has been created and scheduled; it keeps task from being scheduled a
	// second time and tells onDestroy there is a timer to cancel.
	private boolean timermaker = false;
	private int pointPosition = 0;
	private Timer timer;
	private TimerTask task;
	// Number of indicator dots; stays 4 until parseImages sets it to the picture count.
	private int number = 4;
	// Written by the timer thread as the current selection plus one and put in the message bundle.
	int galleryPosition = 0;
	private Activity activity;
	
	// The stored activity starts the web view, builds the dot views and is passed to the image
	// download.
	public KernelFragments(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onAttach(Activity activity) {
		mContext = activity;
		super.onAttach(activity);
		// The task runs on the Timer's thread, so it touches no view itself and only posts message
		// 1 to handler, which moves the galleries. It reads images_ga, which init sets before it
		// schedules this task.
		task = new TimerTask() {
			@Override
			public void run() {
				galleryPosition = images_ga.getSelectedItemPosition();
				galleryPosition += 1;
				Bundle data = new Bundle();
				data.putInt("pos", galleryPosition);
				Message message = new Message();
				message.what = 1;
				message.setData(data);
				handler.sendMessage(message);

			}
		};
	}

	@Override
	public void onClick(View v) {
		// Icons open fixed screens; more links open MoresubjectActivity for the section's
		// category.
		switch (v.getId()) {
		case R.id.imageView1:
			Intent intent5 = new Intent();
			intent5.setClass(mContext, SignInActivity.class);
			startActivity(intent5);
			break;
		case R.id.imageView2:
			Intent intent4 = new Intent();
			intent4.setClass(mContext, CollectionActivity.class);
			startActivity(intent4);
			break;
		case R.id.imageView3:
			Intent intent7 = new Intent();
			intent7.setClass(mContext, PhysicalActivity.class);
			startActivity(intent7);
			break;
		case R.id.imageView4:
			Intent intent6 = new Intent();
			intent6.setClass(mContext, SuccesStoryActivity.class);
			startActivity(intent6);
			break;
		// The section bean for each "more" link is set only when parseTopicList sees its tag. Until
		// then the link's section stays hidden.
		case R.id.redianmore:
			Intent intent = new Intent();
			intent.setClass(mContext, MoresubjectActivity.class);
			intent.putExtra("id", redianlist.getCate_id());
			intent.putExtra("name", redianlist.getTag());
			startActivity(intent);
			break;
		case R.id.shoushenmore:
			Intent intent1 = new Intent();
			intent1.setClass(mContext, MoresubjectActivity.class);
			intent1.putExtra("id", shoushenlist.getCate_id());
			intent1.putExtra("name", shoushenlist.getTag());
			startActivity(intent1);
			break;
		case R.id.suxingmore:
			Intent intent2 = new Intent();
			intent2.setClass(mContext, MoresubjectActivity.class);
			intent2.putExtra("id", suoxinglist.getCate_id());
			intent2.putExtra("name", suoxinglist.getTag());
			startActivity(intent2);
			break;
		case R.id.tiaolimore:
			Intent intent3 = new Intent();
			intent3.setClass(mContext, MoresubjectActivity.class);
			intent3.putExtra("id", tiaolilist.getCate_id());
			intent3.putExtra("name", tiaolilist.getTag());
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.kernel_fragment_layout, null);
		// Fields relativeLayout1 to relativeLayout4 hold the ids relativeLayout2, 4, 6 and 8 in
		// turn; each section starts hidden and parseTopicList or setdata shows it once its list is
		// bound.
		relativeLayout1 = (RelativeLayout) mRootView.findViewById(R.id.relativeLayout2);
		relativeLayout1.setVisibility(View.GONE);
		relativeLayout2 = (RelativeLayout) mRootView.findViewById(R.id.relativeLayout4);
		relativeLayout2.setVisibility(View.GONE);
		relativeLayout3 = (RelativeLayout) mRootView.findViewById(R.id.relativeLayout6);
		relativeLayout3.setVisibility(View.GONE);
		relativeLayout4 = (RelativeLayout) mRootView.findViewById(R.id.relativeLayout8);
		relativeLayout4.setVisibility(View.GONE);
		redianmore = (TextView) mRootView.findViewById(R.id.redianmore);
		suxingmore = (TextView) mRootView.findViewById(R.id.suxingmore);
		tiaolimore = (TextView) mRootView.findViewById(R.id.tiaolimore);
		shoushenmore = (TextView) mRootView.findViewById(R.id.shoushenmore);
		redian = (ListView) mRootView.findViewById(R.id.redian);
		// A row click opens RoomTopicActivity with that item's tag as topicName; position indexes
		// the same list the section's adapter was built from.
		redian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, RoomTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topicName", redianinfo.get(position).getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		shoushen = (ListView) mRootView.findViewById(R.id.shoushen);
		shoushen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, RoomTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topicName", shousheninfo.get(position).getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		suxing = (ListView) mRootView.findViewById(R.id.suoxing);
		suxing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, RoomTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topicName", suoxinginfo.get(position).getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		tiaoli = (ListView) mRootView.findViewById(R.id.tiaoli);
		tiaoli.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(mContext, RoomTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("topicName", tiaoliinfo.get(position).getTag());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		redianmore.setOnClickListener(this);
		suxingmore.setOnClickListener(this);
		tiaolimore.setOnClickListener(this);
		shoushenmore.setOnClickListener(this);
		imageView3 = (ImageView) mRootView.findViewById(R.id.imageView3);
		imageView4 = (ImageView) mRootView.findViewById(R.id.imageView4);
		imageView2 = (ImageView) mRootView.findViewById(R.id.imageView2);
		imageView1 = (ImageView) mRootView.findViewById(R.id.imageView1);
		imageView3.setOnClickListener(this);
		imageView4.setOnClickListener(this);
		imageView2.setOnClickListener(this);
		imageView1.setOnClickListener(this);
		// Runs only after every view is found, because loading from the cache parses straight into
		// these views.
		setdata();
		return mRootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer exists only if init ran and scheduled it.
		if (timermaker) {
			timer.cancel();
		}
		Files.drop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called again here, so on first display both onCreateView and onResume run setdata; while
		// the lists are still empty each call reads the cache and sends another request.
		setdata();
		// Rebuilds the carousel only once pictures have been parsed; the timer stays the one
		// scheduled the first time.
		if (imas != null) {
			init();
		}

	}

	/**
	 * 轮播图的初始化
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
		Files.mkdir(activity);
		// Decodes the show_1 drawable and stores it in the shared cache under the
		// background_non_load key, replacing any earlier entry.
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.show_1);
		imagesCache.put("background_non_load", image);
		images_ga = (GuideGallery) mRootView.findViewById(R.id.image_wall_gallery);
		images_ga_next = (GuideGallery) mRootView.findViewById(R.id.image_wall_gallery_too);
		// One adapter feeds both galleries, so the overlay gallery used in the crossfade shows the
		// same pictures at the same positions.
		imageAdapter = new ImageAdapter(mContext, KernelFragments.this,imas);
		images_ga.setAdapter(imageAdapter);
		images_ga_next.setAdapter(imageAdapter);
		drawPoints();
		// A TimerTask can be scheduled only once, so the flag stops later init calls from
		// scheduling task again; the first tick comes after 5 s, then one every 5 s on a daemon
		// thread.
		if (!timermaker) {
			timer = new Timer(true);
			long delay = 5000;
			long period = 5000;
			timer.schedule(task, delay, period);
			timermaker = true;
		}
		images_ga.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent about = new Intent(activity,
						WebViewActivity.class);
				// Positions are mapped onto the lists with modulo; for example, with 5 links
				// position 12 opens index 2.
				about.putExtra("webTitle", title.get(position%uris.size()));
				about.putExtra("url", uris.get(position%uris.size()));
				activity.startActivity(about);
			}
		});

		images_ga.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Each selection, whether from the user or the timer, records the position and
				// starts a delayed check before any picture is loaded.
				num = position;
				galleryWhetherStop();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 画小点点
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void drawPoints() {
		LinearLayout pointLinear = (LinearLayout) mRootView.findViewById(R.id.gallery_point_linear);
		// 删除所有的view
		pointLinear.removeAllViews();
		pointLinear.setBackgroundColor(0);
		// 添加点
		for (int i = 0; i < number; i++) {
			// One dot per picture, each with 25 by 15 layout params; the first is lit because the
			// carousel starts at the first position.
			ImageView pointView = new ImageView(activity);
			ActionBar.LayoutParams mParams = new ActionBar.LayoutParams(25, 15);
			pointView.setLayoutParams(mParams);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.point);
			} else {
				pointView.setBackgroundResource(R.drawable.point_off);
			}
			pointLinear.addView(pointView);
		}
	}

	public void changePointView(int cur) {
		// pointPosition holds the dot lit last, so only two dots change on each call.
		LinearLayout pointLinear = (LinearLayout) mRootView.findViewById(R.id.gallery_point_linear);

		// 之前的view 设置成没有点击
		View view = pointLinear.getChildAt(pointPosition);
		View curView = pointLinear.getChildAt(cur);
		// An index with no matching dot is ignored, and pointPosition keeps the last valid dot.
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.point_off);
			curPointView.setBackgroundResource(R.drawable.point);
			pointPosition = cur;
		}
	}

	/**
	 * 从服务器获取热点列表数据
	 */
	public RequestHandle getDynamic() {
		// The request carries only the sign value from MD5Utils as a query parameter.
		RequestParams params = new RequestParams();
		params.put("sign", MD5Utils.getSign());
		// 生成一个url
		String url = UrlHelper.getAbsoluteUrl("ningmeng/ningmengCenter");

		return AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
			// 在请求开始时回调该方法
			@Override
			public void onStart() {
				super.onStart();
				// Shown each time a request starts, including the repeated requests from setdata.
				Toast.makeText(mContext, "正在获取数据...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				// The raw body is parsed and, when its r_e is 200000, also stored as kernel_data.txt,
				// which initData reads back on the next load. A failure or an error body leaves the
				// earlier cached data in use.
				parseDynamic(content);
				try {
					if (new JSONObject(content).getInt("r_e") == 200000) {
						FileUtil.writeFileToMemory("kernel_data.txt", content, mContext);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}

			// 在请求结束后回调该方法
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}

	// Only a reply whose r_e is 200000 is used: r_c goes to parseTopicList first, then r_d to
	// parseImages. Any JSONException, such as a missing key, is swallowed, so a bad r_c also
	// leaves the carousel unparsed and the screen keeps whatever was bound before.
	private void parseDynamic(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			int rCode = jsonObject.getInt("r_e");
			if (rCode == 200000) {
				JSONArray jArray = jsonObject.getJSONArray("r_c");
				parseTopicList(jArray);
				JSONArray images = jsonObject.getJSONArray("r_d");
				parseImages(images);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * 系统轮播图
	 * 
	 * @param images
	 * @throws JSONException
	 */
	private void parseImages(JSONArray images) throws JSONException {
		// Fresh lists replace the old ones before the loop. Each entry needs url, pic and title; a
		// missing key throws out of the loop, leaving partly filled lists and skipping init.
		imas = new ArrayList<String>();
		uris = new ArrayList<String>();
		title = new ArrayList<String>();
		for (int index = 0; index < images.length(); index++) {
			JSONObject object = images.getJSONObject(index);
			uris.add(object.getString("url"));
			imas.add(object.getString("pic"));
			title.add(object.getString("title"));
		}
		if (imas != null & uris != null) {
			// The dot count follows the picture count, so 3 pictures give 3 dots once init redraws
			// them.
			number = imas.size();
			init();
		}
	}

	public void parseTopicList(JSONArray jArray) throws JSONException {
		// Each category needs cate_id, tag and taglist, and each taglist item needs cate_id, desc,
		// image and tag; any missing key throws and stops the remaining categories.
		for (int i = 0; i < jArray.length(); i++) {
			objectListInfo bean = new objectListInfo();
			JSONObject object = jArray.getJSONObject(i);
			bean.setCate_id(object.getString("cate_id"));
			bean.setTag(object.getString("tag"));
			bean.setArray(object.getJSONArray("taglist"));
			JSONArray jAr = object.getJSONArray("taglist");
			topics = new ArrayList<objectInfo>();
			for (int j = 0; j < jAr.length(); j++) {
				JSONObject object2 = jAr.getJSONObject(j);
				objectInfo info = new objectInfo();
				info.setCate_id(object2.getString("cate_id"));
				info.setDesc(object2.getString("desc"));
				info.setImage(object2.getString("image"));
				info.setTag(object2.getString("tag"));
				topics.add(info);
			}
			if (topics != null) {
				ObjectAdapter adapter = new ObjectAdapter(topics);
				// The section is chosen by exact tag text; a category whose tag matches none of
				// the four is parsed but not shown, and a repeated tag replaces the earlier list
				// for that section.
				if (bean.getTag().equals("热点话题")) {
					relativeLayout1.setVisibility(View.VISIBLE);
					redianinfo = topics;
					redianlist = bean;
					redian.setAdapter(adapter);
					// Height is recomputed after the adapter is set so the list is tall enough for
					// every row.
					setListViewHeightBasedOnChildren(redian);
				} else if (bean.getTag().equals("瘦身精选")) {
					relativeLayout2.setVisibility(View.VISIBLE);
					shousheninfo = topics;
					shoushenlist = bean;
					shoushen.setAdapter(adapter);
					setListViewHeightBasedOnChildren(shoushen);
				} else if (bean.getTag().equals("塑形精选")) {
					relativeLayout3.setVisibility(View.VISIBLE);
					suoxinginfo = topics;
					suoxinglist = bean;
					suxing.setAdapter(adapter);
					setListViewHeightBasedOnChildren(suxing);
				} else if (bean.getTag().equals("调理养生")) {
					relativeLayout4.setVisibility(View.VISIBLE);
					tiaoliinfo = topics;
					tiaolilist = bean;
					tiaoli.setAdapter(adapter);
					setListViewHeightBasedOnChildren(tiaoli);
				}
			}
		}
	}

	/**
	 * 重新计算listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ObjectAdapter listAdapter = (ObjectAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		// Sums each row's measured height and adds one divider per gap; for example, 3 rows of 100
		// px with 2 px dividers give 300 + 2 * 2 = 304.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// Binds a section's topic items to rows of kernel_adapter_layout: tag as the name, desc as the
	// text, and image loaded into the picture view.
	public class ObjectAdapter extends BaseAdapter {

		private List<objectInfo> list;

		/**
		 * Keeps the list it is given, so the click listeners and this adapter index the same
		 * items.
		 */
		public ObjectAdapter(List<objectInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses the holder stored in its tag; a new row is inflated and gets
			// its holder once.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.kernel_adapter_layout, null);
				viewHolder = initViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.username.setText(list.get(position).getTag());
			viewHolder.text.setText(list.get(position).getDesc());
			// The row position is stored on the picture view's tag before the loader call.
			viewHolder.imgHeadPic.setTag(position);
			ImageLoaderUtils.getInstance().displayUserHeadPic(list.get(position).getImage(),
					viewHolder.imgHeadPic);

			return convertView;
		}

		private ViewHolder initViewHolder(View convertView) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgHeadPic = (ImageView) convertView.findViewById(R.id.room_comment_adapter_header_img);
			viewHolder.username = (TextView) convertView.findViewById(R.id.room_comment_adapter_name);
			viewHolder.text = (TextView) convertView.findViewById(R.id.room_comment_adapter_content);
			return viewHolder;
		}

		class ViewHolder {
			/** 用户头像 */
			ImageView imgHeadPic;
			/** 用户名 */
			TextView username;
			/** 内容 */
			TextView text;
		}

	}
	
	/**
	 * 设置数据
	 */
	public void setdata() {
		// When any list is null, or any section list is empty, the cache is parsed and a request
		// is sent; otherwise all four sections are rebound from memory without the network. The
		// size checks run only after every list has passed the null test, so they cannot meet a
		// null.
		if (redianinfo == null | shousheninfo == null | suoxinginfo == null | tiaoliinfo == null | imas == null | uris == null) {
			initData();
			getDynamic();
		} else if (shousheninfo.size() <= 0 | redianinfo.size() <= 0 | suoxinginfo.size() <= 0 | tiaoliinfo.size() <= 0) {
			initData();
			getDynamic();
		} else {
			ObjectAdapter adapter = new ObjectAdapter(redianinfo);
			relativeLayout1.setVisibility(View.VISIBLE);
			redian.setAdapter(adapter);
			setListViewHeightBasedOnChildren(redian);
			ObjectAdapter adapter1 = new ObjectAdapter(shousheninfo);
			relativeLayout2.setVisibility(View.VISIBLE);
			shoushen.setAdapter(adapter1);
			setListViewHeightBasedOnChildren(shoushen);
			ObjectAdapter adapter2 = new ObjectAdapter(suoxinginfo);
			relativeLayout3.setVisibility(View.VISIBLE);
			suxing.setAdapter(adapter2);
			setListViewHeightBasedOnChildren(suxing);
			ObjectAdapter adapter3 = new ObjectAdapter(tiaoliinfo);
			relativeLayout4.setVisibility(View.VISIBLE);
			tiaoli.setAdapter(adapter3);
			setListViewHeightBasedOnChildren(tiaoli);
		}

	}

	/**
	 * 得到内存中的数据信息
	 */
	private void initData() {
		// The cached reply lives in the app's files directory; when it exists it is parsed
		// synchronously, so sections can show before the network request is even sent.
		filePath = mContext.getFilesDir().getPath() + "/" + "kernel_data.txt";
		kernelDataLocalFile = new File(filePath);
		// 判断是否有缓存数据
		if (kernelDataLocalFile.exists()) {
			// 从文件中读出数据
			String content = FileUtil.readFileFromMemory("kernel_data.txt", mContext);
			parseDynamic(content);
		}
	}

	/**
	 * 图片轮播控件
	 */
	// 如果Gallery停止滚动了，那么图片显示完整
	private void galleryWhetherStop() {
		// A new list is made for each call. The worker thread waits 1 s and loads only if num is
		// unchanged, so scrolling quickly past a position loads nothing for it.
		url = new ArrayList<String>();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				try {
					int index = num;
					Thread.sleep(1000);
					if (index == num) {
						// Collects the settled picture and its neighbours; for example, num 3 of 5
						// adds indexes 3, 2 and 4, while num 0 adds 0 and 1. Any exception, such
						// as an index past the list, is caught and printed.
						url.add(imas.get(num));
						if (num != 0 && imas.get(num - 1) != null) {
							url.add(imas.get(num - 1));
						}
						if (num != imas.size() - 1 && imas.get(num + 1) != null) {
							url.add(imas.get(num + 1));
						}
						Message m = new Message();
						m.what = 1;
						// Loading is started from mHandler because AsyncTask.execute must be
						// called on the main thread.
						mHandler.sendMessage(m);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(runnable).start();
	}

	// Runs on the thread that created the fragment. Message 0 from LoadImageTask refreshes the
	// carousel adapter; message 1 starts one LoadImageTask per collected URL and then clears the
	// list.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 0:
					imageAdapter.notifyDataSetChanged();
					break;
				case 1:
					for (int i = 0; i < url.size(); i++) {
						LoadImageTask task = new LoadImageTask();
						task.execute(url.get(i));
						Log.i("mahua", url.get(i));
					}
					url.clear();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// Loads one carousel picture into imagesCache and asks mHandler to refresh the adapter.
	class LoadImageTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			try {
				String url = params[0];
				// When Files.compare is false, the bytes are downloaded with Net and written with
				// Files.saveImage; otherwise they are read back with Files.readImage. Either way,
				// the bitmap goes into the shared cache under its URL.
				if (!Files.compare(url)) {
					Net net = new Net();
					byte[] data = net.downloadResource(activity,url);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					imagesCache.put(url, bitmap);
					Files.saveImage(url, data);
				} else {
					byte[] data = Files.readImage(url);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					imagesCache.put(url, bitmap);
				}
				Message m = new Message();
				m.what = 0;
				// The refresh message is sent only when no exception occurs; after an exception it
				// is skipped and null may be returned.
				mHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
	}

	// Handles the timer's message 1 by advancing the carousel one step with a crossfade.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.out_alpha);
				Animation animation1 = AnimationUtils.loadAnimation(mContext, R.anim.in_alpha);
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						images_ga_next.setVisibility(View.GONE);
					}
				});
				// The overlay gallery is shown at the current picture while the main gallery moves
				// on by one; the overlay runs out_alpha and the main gallery in_alpha, and the
				// overlay is hidden when its animation ends.
				images_ga_next.setVisibility(View.VISIBLE);
				images_ga_next.setSelection(images_ga.getSelectedItemPosition());
				images_ga.setSelection(images_ga.getSelectedItemPosition() + 1);
				images_ga_next.startAnimation(animation);
				images_ga.startAnimation(animation1);
				break;

			default:
				break;
			}
			super.handleMessage(msg);

		}
	};
}
