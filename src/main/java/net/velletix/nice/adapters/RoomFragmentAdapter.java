/*
 * Binds a list of RoomBean feed entries to rows of room_fragment_adapter_layout and handles every
 * tap on those rows in one shared onClick. getView caches each row's views in a ViewHolder and
 * tags each clickable view with its position. onClick uses that tag to look up the entry and
 * decide which uid and moodId to act on. It then opens a profile, photo, comment or share screen,
 * or sends a like, recommend or delete request. Like and recommend responses arrive in
 * AsyncHttpResponseHandler callbacks that update both the tapped views and the bean, while delete
 * results arrive through mHandler.
 */
package net.velletix.nice.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import net.velletix.nice.R;
import net.velletix.nice.activity.MyHomePageActivity;
import net.velletix.nice.activity.OtherHomePageActivity;
import net.velletix.nice.activity.PhotoViewActivity;
import net.velletix.nice.activity.RoomCommentActivity;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.bean.RoomBean;
import net.velletix.nice.biz.HttpHelpers;
import net.velletix.nice.thirdpartylogin.ShareSdkshow;
import net.velletix.nice.utils.AsyncHttpRequestUtil;
import net.velletix.nice.utils.DateUtils;
import net.velletix.nice.utils.ImageLoaderUtils;
import net.velletix.nice.utils.LogUtil;
import net.velletix.nice.utils.MD5Utils;
import net.velletix.nice.utils.RoomUtils;
import net.velletix.nice.utils.UrlHelper;
import net.velletix.nice.utils.VisitorLimit;
import net.velletix.nice.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomFragmentAdapter extends BaseAdapter implements View.OnClickListener{
   private static final String LOG_TAG = "RoomFragmentAdapter";
   /**
    * Kept as an Activity because onClick starts activities and builds an AlertDialog from it.
    */
   private Activity mContext;
   /**
    * Null until updateMoods runs. updateMoods stores the caller's list itself, so later appends
    * and removals change that same list.
    */
   private List<RoomBean> moodMsgs;
   private int label;
   private View view;
   
   /**
    * These fields hold the row from the most recent click. The delete response removes the entry
    * kept in deleting when the delete was confirmed.
    */
   private RoomBean bean = new RoomBean();
   /**
    * uid and moodId are reassigned only when isTransfer is "0" or "1". For any other value a click
    * acts on the ids left by the previous click.
    */
   private String uid = "";
   private String moodId = "";
   private int position = 0;
   private RoomBean deleting;
   
   public RoomFragmentAdapter(Activity context, View view, int label) {
      this.mContext = context;
      this.view = view;
      this.label = label;
   }
   
   /**
    * 加载更多动态时调用此方法
    * 
    * @param to_append
    */
   
   public void appendMood(List<RoomBean> to_append) {
      // Requires updateMoods to have set the list first, since moodMsgs starts null.
      this.moodMsgs.addAll(to_append);
      notifyDataSetChanged();
   }

   /**
    * 更新动态
    * 
    * @param moodMsgs
    */
   public void updateMoods(List<RoomBean> moodMsgs) {
      this.moodMsgs = moodMsgs;
      notifyDataSetChanged();
   }

   /**
    * 删除某一条
    */

   public void removeOneMood(int position) {
      // Later entries shift down one index. The rebind triggered here rewrites the position tags,
      // so clicks keep matching rows.
      this.moodMsgs.remove(position);
      notifyDataSetChanged();
   }
   
   /**
    * 删除所有
    */

   public void removeAll() {
      // Empties the list in place, so the same list object stays and appendMood still works
      // afterwards.
      this.moodMsgs.removeAll(moodMsgs);
      notifyDataSetChanged();
   }

   @Override
   public int getCount() {
      // A null or empty list gives zero rows, so the list view draws nothing before updateMoods.
      return (moodMsgs != null && !moodMsgs.isEmpty()) ? moodMsgs.size() : 0;
   }

   @Override
   public RoomBean getItem(int position) {
      return moodMsgs.get(position);
   }

   @Override
   public long getItemId(int position) {
      // The id is the position, so it changes when earlier entries are removed.
      return position;
   }

   @SuppressLint("InflateParams")
   @Override
   public View getView(int position, View convertView, ViewGroup par) {
      ViewHolder holder;
      // Only a newly inflated row looks up its views and registers this adapter as the click
      // listener. A recycled row reuses the holder stored in its tag.
      if (convertView == null) {
         convertView = LayoutInflater.from(mContext).inflate(
               R.layout.room_fragment_adapter_layout, null);

         holder = new ViewHolder();
         holder.imgHeadPic = (RoundImageView) convertView
               .findViewById(R.id.room_fragment_adapter_head);
         holder.tvNickName = (TextView) convertView
               .findViewById(R.id.room_fragment_adapter_name);
         holder.tvTime = (TextView) convertView
               .findViewById(R.id.room_fragment_adapter_time);
         holder.tvContent = (TextView) convertView
               .findViewById(R.id.room_fragment_adapter_content);
         holder.imgCorner = (ImageView) convertView
               .findViewById(R.id.room_fragment_adapter_corner_pic);
         holder.imgContent = (ImageView) convertView
               .findViewById(R.id.room_fragment_adapter_content_pic);

         holder.llDigg = (LinearLayout) convertView
               .findViewById(R.id.ll_room_fragment_adapter_diamon);
         holder.imgDigg = (ImageView) convertView
               .findViewById(R.id.iv_room_fragment_adapter_diamon);
         holder.tvDiggNum = (TextView) convertView
               .findViewById(R.id.tv_room_fragment_adapter_diamon);

         holder.llComment = (LinearLayout) convertView
               .findViewById(R.id.ll_room_fragment_adapter_comment);
         holder.imgComment = (ImageView) convertView
               .findViewById(R.id.iv_room_fragment_adapter_comment);
         holder.tvCommentNum = (TextView) convertView
               .findViewById(R.id.tv_room_fragment_adapter_comment);

         holder.llReply = (LinearLayout) convertView
               .findViewById(R.id.ll_room_fragment_adapter_reply);
         holder.imgReply = (ImageView) convertView
               .findViewById(R.id.iv_room_fragment_adapter_reply);
         holder.tvReply = (TextView) convertView
               .findViewById(R.id.tv_room_fragment_adapter_reply);

         holder.llShare = (LinearLayout) convertView
               .findViewById(R.id.ll_room_fragment_adapter_share);
         holder.imgShare = (ImageView) convertView
               .findViewById(R.id.iv_room_fragment_adapter_share);
         holder.tvShare = (TextView) convertView
               .findViewById(R.id.tv_room_fragment_adapter_share);

         holder.llDelete = (LinearLayout) convertView
               .findViewById(R.id.ll_room_fragment_adapter_delete);
         holder.imgDelete = (ImageView) convertView
               .findViewById(R.id.iv_room_fragment_adapter_delete);
         holder.tvDelete = (TextView) convertView
               .findViewById(R.id.tv_room_fragment_adapter_delete);

         holder.imgHeadPic.setOnClickListener(this);
         holder.imgCorner.setOnClickListener(this);
         holder.imgContent.setOnClickListener(this);
         holder.llDigg.setOnClickListener(this);
         holder.llComment.setOnClickListener(this);
         holder.llReply.setOnClickListener(this);
         holder.llShare.setOnClickListener(this);
         holder.llDelete.setOnClickListener(this);

         convertView.setTag(holder);
      } else {
         holder = (ViewHolder) convertView.getTag();
      }

      // Tags are rewritten on every bind because a recycled row may now show another position, and
      // onClick reads this tag to find the entry.
      holder.imgHeadPic.setTag(position);
      holder.imgCorner.setTag(position);
      holder.imgContent.setTag(position);
      holder.llDigg.setTag(position);
      holder.llComment.setTag(position);
      holder.llReply.setTag(position);
      holder.llShare.setTag(position);
      holder.llDelete.setTag(position);
      
      
      // This local bean only drives drawing and leaves the bean field that onClick sets untouched.
      RoomBean bean = moodMsgs.get(position);
      // 钻石数目
      holder.tvDiggNum.setText(String.valueOf(bean.getDiggNum()));
      // Any nonzero status draws the pressed icon.
      if (bean.getDiggStatus() == 0) {// 如果没有赞过
         holder.imgDigg.setImageResource(R.drawable.zoom_praise);
      } else {
         holder.imgDigg.setImageResource(R.drawable.praise_press);
      }

      // 评论数
      holder.tvCommentNum.setText(String.valueOf(bean.getCommentNum()));

      
      // 判断自己是否已推荐
      if (bean.getSelfTransfer() == 1) {
         // The 1 branch removes the listener so a recommended entry can't be recommended again.
         // The 0 branch re-adds it because a recycled row may have had it removed. Other values
         // keep whatever the recycled row had.
         holder.llReply.setOnClickListener(null);
         holder.tvReply.setText("已推荐");
         holder.tvReply.setTextColor(mContext.getResources().getColorStateList(
               R.color.green));
         holder.imgReply.setImageResource(R.drawable.reply_press);
      } else if (bean.getSelfTransfer() == 0){
         holder.llReply.setOnClickListener(this);
         holder.tvReply.setText("推荐");
         holder.tvReply.setTextColor(mContext.getResources().getColorStateList(
               R.color.icon_color));
         holder.imgReply.setImageResource(R.drawable.zoom_reply);
      }
      
      // messageTime must be a numeric string. Long.parseLong throws NumberFormatException for
      // anything else, including an empty string.
      holder.tvTime.setText(DateUtils.getDateToString(Long.parseLong(bean
            .getMessageTime())));
      holder.tvNickName.setText(bean.getNickname());

      // An empty head picture falls back to the default drawable.
      if (!bean.getHeadPic().equals("") && !bean.getHeadPic().equals(null)) {
         ImageLoaderUtils.getInstance().displayUserHeadPic(bean.getHeadPic(),
               holder.imgHeadPic);
      } else {
         holder.imgHeadPic.setImageResource(R.drawable.default_head_pic);
      }

      // A label of 5 shows the avatar and 6 hides it. Any other value keeps the recycled row's
      // visibility.
      if (label == 5) {
         holder.imgHeadPic.setVisibility(View.VISIBLE);
      } else if (label == 6) {
         holder.imgHeadPic.setVisibility(View.GONE);
      }
      
      // Only isTransfer "1" shows the corner marker. onClick uses the same flag to switch to the
      // Real ids.
      if (bean.getisTransfer().equals("1")) {
         holder.imgCorner.setVisibility(View.VISIBLE);
      } else {
         holder.imgCorner.setVisibility(View.GONE);
      }
      
     //分享图片，自动显示与隐藏
      String big_pic = bean.getBigPic();
      // A null or empty picture hides the image view, so a recycled row shows no stale picture and
      // its image can't be tapped.
      if (big_pic == null || "".equals(big_pic)) {
         holder.imgContent.setVisibility(View.GONE);
      } else {
         holder.imgContent.setVisibility(View.VISIBLE);
         ImageLoaderUtils.getInstance().displayImageWithCache(big_pic,holder.imgContent);
      }

      // 如果uid是本人，则可以删除，否则不能删除
      if (NiceUserInfo.getInstance().getUId().equals(bean.getUid())) {
         // The check uses getUid, not getUidReal, so on a transferred entry the row's own uid
         // decides whether delete appears.
         holder.llDelete.setVisibility(View.VISIBLE);
      } else {
         holder.llDelete.setVisibility(View.GONE);
      }
      
      // format文字内容
      SpannableString ss = RoomUtils.formatContent(bean.getMessageContent(),
            mContext);
      holder.tvContent.setText(ss);
      // LinkMovementMethod makes the clickable spans produced by RoomUtils.formatContent respond
      // to taps.
      holder.tvContent.setMovementMethod(LinkMovementMethod.getInstance());
      
      return convertView;
   }
   
   /**
    * Holds the views found once per inflated row, so rebinding skips findViewById.
    */
   private class ViewHolder {
      RoundImageView imgHeadPic;// 头像
      ImageView imgCorner, imgContent;// 角标（推荐）,分享的图片
      TextView tvNickName;// 昵称
      TextView tvTime;// 时间
      TextView tvContent;// 内容

      ImageView imgDigg, imgComment, imgReply, imgShare, imgDelete;// 五个图标
      LinearLayout llDigg, llComment, llReply, llShare, llDelete;// 五个图标
      TextView tvDiggNum, tvType, tvCommentNum, tvReply, tvShare,
            tvDelete;
   }

   @Override
   public void onClick(View view) {
     
      // The tag is the Integer position set in getView. All eight views that use this listener get
      // one.
      position = (Integer) view.getTag();
      bean = moodMsgs.get(position);
      Log.e(LOG_TAG, "position="+position);
      Log.e(LOG_TAG, "bean.getisTransfer()="+bean.getisTransfer());
      // For example, a row with isTransfer "1" uses getUidReal and getMoodIdReal, so the profile,
      // like and recommend actions use those ids instead of the row's own.
      if (bean.getisTransfer().equals("0")) {
         uid = bean.getUid();
         moodId =bean.getMoodId();
      } else if (bean.getisTransfer().equals("1")) {
         uid = bean.getUidReal();
         moodId =bean.getMoodIdReal();
      }
      Log.e(LOG_TAG, "moodId="+moodId);
      Intent intent = null;
      switch (view.getId()) {
      case R.id.room_fragment_adapter_head:// 头像
         // The current user's own uid opens MyHomePageActivity with no extras. Any other uid is
         // passed under "uid" to OtherHomePageActivity.
         if(NiceUserInfo.getInstance().getUId().equals(uid)){
            intent = new Intent(mContext, MyHomePageActivity.class);
            mContext.startActivity(intent);
         }else{
            intent = new Intent(mContext, OtherHomePageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", uid);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
         }
         break;

      case R.id.room_fragment_adapter_content_pic:// 分享的图片
         intent = new Intent(mContext, PhotoViewActivity.class);
         intent.putExtra("big_pic", bean.getBigPic());
         mContext.startActivity(intent);
         break;

      case R.id.ll_room_fragment_adapter_diamon:// 点赞
         
         // Every action after opening a profile or photo runs only when VisitorLimit.isVisitor
         // returns false.
         if (!VisitorLimit.isVisitor(mContext)) {
            // Depends on the layout order inside the like container: icon at child 0 and count
            // text at child 1.
            ImageView imgDigg = (ImageView) ((LinearLayout)view).getChildAt(0);
            TextView tvDigg = (TextView) ((LinearLayout)view).getChildAt(1);
            sendDigg(moodId, imgDigg, tvDigg, bean);
         }
         
         break;

      case R.id.ll_room_fragment_adapter_comment:// 评论
        
         if (!VisitorLimit.isVisitor(mContext)) {
            intent = new Intent(mContext, RoomCommentActivity.class);
            // The whole bean is passed as an extra, not just its ids.
            intent.putExtra("PARTNERS_DYNAMIC_FLAG", bean);
            mContext.startActivity(intent);
         }
         
         break;

      case R.id.ll_room_fragment_adapter_reply:// 推荐
         if (!VisitorLimit.isVisitor(mContext)) {
          ImageView imgReply = (ImageView) ((LinearLayout)view).getChildAt(0);
          TextView tvReply = (TextView) ((LinearLayout)view).getChildAt(1);
          // Passes the moodId field, which is the Real id for transferred entries. The same child
          // order, icon then text, is assumed here.
          recommendFriendMood(moodId,(LinearLayout)view, imgReply, tvReply, bean);
      }
         break;

      case R.id.ll_room_fragment_adapter_share:// 分享
         if (!VisitorLimit.isVisitor(mContext)) {
          ShareSdkshow sdkshow = new ShareSdkshow(mContext, bean);
          sdkshow.showShareall();
       }
         break;

      case R.id.ll_room_fragment_adapter_delete:// 删除
         if (!VisitorLimit.isVisitor(mContext)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("提示！");
            builder.setMessage("确定删除此条动态么？");
            // The confirming label sits on the negative button and the cancel label on the
            // positive one. Only the negative button sends the request.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  deleting = bean;
                  // The delete uses bean.getMoodId(), not the moodId field, so a transferred entry
                  // is deleted by its own id. The result is expected back through mHandler.
                  HttpHelpers.makeDel(bean.getMoodId(), mHandler);
               }

            });
            builder.setPositiveButton("取消", null);
            builder.create().show();

         }
         break;

      default:
         break;
      }
   }

   /**
    * A Handler built with no arguments binds to the Looper of the constructing thread. That makes
    * the adapter's thread the one where handleMessage runs and touches the list and views.
    */
   private Handler mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // what 1 goes to parseReply, 2 to parseDel and 4 shows a network toast. Every other value
         // is ignored.
         switch (msg.what) {
         case 1:
            parseReply(msg);
            break;
         case 2:
            parseDel(msg);
            break;
         case 4:
            Toast.makeText(mContext, "网络不给力...", Toast.LENGTH_SHORT).show();
            break;
         default:
            break;
         }
      }
   };
   
   
   /* 解析回复 */
   private void parseReply(Message msg) {
      try {
         // msg.obj must be a JSON string. Its r_c text is shown as a toast, and a parse failure is
         // only printed.
         JSONObject obj = new JSONObject((String) msg.obj);
         String r_c = obj.getString("r_c");
         Toast.makeText(mContext, r_c, Toast.LENGTH_SHORT).show();
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   private void parseDel(Message msg) {
      // Removes the entry whose delete was confirmed, whatever row was clicked since.
      moodMsgs.remove(deleting);
      // remove(Object) drops the first element equal to deleting and does nothing if none is left,
      // for example after updateMoods has swapped the list. The message contents are not read.
      notifyDataSetChanged();
   }
   /**
    * 推荐动态
    * 
    * @param moodId
    * @param llParent
    * @param imgReply
    * @param tvReply
    * @param mood 被推荐的动态, 推荐成功后记下
    */
   private void recommendFriendMood(String moodId,LinearLayout llParent,ImageView imgReply, TextView tvReply, final RoomBean mood) {
      // The request carries the current user's id, the item id and a sign from MD5Utils.
      RequestParams params = new RequestParams();
      params.put("uid", NiceUserInfo.getInstance().getUId());
      params.put("item_id", moodId);
      params.put("sign", MD5Utils.getSign());
      String url = UrlHelper.getAbsoluteUrl("ningmeng/recommend");
      LogUtil.i(LOG_TAG, "params:"+params);
      LogUtil.i(LOG_TAG, "Url:"+url);
      
      // The clicked row's views are updated directly and the bean's selfTransfer with them, so a
      // later rebind draws the same state.
      AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
         @Override
         public void onStart() {
           super.onStart();
         }
         
         @Override
         public void onSuccess(int statusCode, String content) {
           try {
               JSONObject object = new JSONObject(content);
               int rCode = object.getInt("r_e");
               String rContent = object.getString("r_c");
               Toast.makeText(mContext, rContent, Toast.LENGTH_SHORT).show();
               // Only r_e 200000 marks the entry recommended. Any other code restores the
               // clickable recommend look without touching the bean.
               if(rCode == 200000){
                  mood.setSelfTransfer(1);
                  llParent.setOnClickListener(null);
                  imgReply.setImageResource(R.drawable.reply_press);
                  tvReply.setTextColor(mContext.getResources().getColor(R.color.green));
                  tvReply.setText("已推荐");
               }else{
                  llParent.setOnClickListener(RoomFragmentAdapter.this);
                  imgReply.setImageResource(R.drawable.zoom_reply);
                  tvReply.setTextColor(mContext.getResources().getColor(R.color.icon_color));
                  tvReply.setText("推荐");
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
         @Override
         public void onFailure(int statusCode, Throwable error,
               String content) {
         }
      });
   }
   
   /**
    * 给动态点赞
    * 
    * @param mood_id
    * @param imgDigg
    * @param tvDigg
    * @param mood 点赞的动态, 记下新的赞数和状态
    */
   private void sendDigg(String mood_id, ImageView imgDigg, TextView tvDigg, final RoomBean mood) {
      // Same parameter set as the recommend request, sent to the addDig path.
      RequestParams params = new RequestParams();
      params.put("uid", NiceUserInfo.getInstance().getUId());
      params.put("item_id", mood_id);
      params.put("sign", MD5Utils.getSign());
      
      String url = UrlHelper.getAbsoluteUrl("ningmeng/addDig");
      LogUtil.i(LOG_TAG, "params:"+params);
      LogUtil.i(LOG_TAG, "Url:"+url);
      
      // The response toggles the like. 200000 adds one and 200001 removes one, so a shown "12"
      // becomes 13 or 11. The bean's count and status follow, so a rebind shows the same.
      AsyncHttpRequestUtil.get(url, params, new AsyncHttpResponseHandler() {
         @Override
         public void onStart() {
            super.onStart();
            LogUtil.i(LOG_TAG, "makeDiggForEnjoy onStart");
         }
         
         @Override
         public void onSuccess(int statusCode, String content) {
          LogUtil.i(LOG_TAG, "makeDiggForParatnaersDynamic onSuccess:"+content);
            try {
               JSONObject object = new JSONObject(content);
               int rCode = object.getInt("r_e");
               String rContent = object.getString("r_c");
               if (rCode == 200000) {
                  // The count is read from the shown text rather than the bean. A non-numeric text
                  // makes Integer.valueOf throw NumberFormatException, which the JSONException
                  // catch does not handle.
                  int orgDigNum = Integer.valueOf(tvDigg.getText().toString());
                  int finDigNum = orgDigNum + 1;
                  mood.setDiggNum(finDigNum);
                  mood.setDiggStatus(1);
                  imgDigg.setImageResource(R.drawable.praise_press);
                  tvDigg.setText(finDigNum + "");
               } else if (rCode == 200001) {
                  int orgDigNum = Integer.valueOf(tvDigg.getText().toString());
                  int finDigNum = orgDigNum - 1;
                  mood.setDiggNum(finDigNum);
                  mood.setDiggStatus(0);
                  imgDigg.setImageResource(R.drawable.zoom_praise);
                  tvDigg.setText(finDigNum + "");
               }
               Toast.makeText(mContext, rContent, Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
               e.printStackTrace();
            }
         }
         
         @Override
         public void onFailure(int statusCode, Throwable error,
               String content) {
            LogUtil.i(LOG_TAG, "makeDiggForParatnaersDynamic onFailure:"+content+"->"+error.getMessage());
            // A failed request only logs and shows a toast, so the row and bean keep their
            // previous like state.
            Toast.makeText(mContext, "网络异常~", Toast.LENGTH_SHORT).show();
         }
      });
   }
   
}
