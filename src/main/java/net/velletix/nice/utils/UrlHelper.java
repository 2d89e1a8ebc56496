/*
 * Holds the server base addresses and the app's relative endpoint paths, and builds request URLs
 * from them. getAbsoluteUrl joins HOST and a path directly, while generateUrl adds a query string
 * from parallel name and value arrays, collapses doubled separators and logs the result;
 * generateDefaultHostUrl and generateImageUrl are thin entries into generateUrl. All members are
 * static, and both hosts are read from system properties once, when the class is initialised.
 */
package net.velletix.nice.utils;

public class UrlHelper {

	/** The backend; the system property nice.host points it elsewhere (the stub server). */
	public final static String HOST = System.getProperty("nice.host", "http://api.app.example/");
	/** The host of the article pages; the system property nice.books.host points it elsewhere. */
	public final static String BOOKS_HOST = System.getProperty("nice.books.host", "http://api.books.example/");

	/**
	 * Every path below is relative, with no leading slash, and relies on HOST ending in '/', as
	 * the default does, since the joining methods add nothing between them. The case of each
	 * segment is kept exactly as written; nothing here normalises it.
	 */
	public final static String GET_VERSION_DOWNLOAD = "yes/getVersionDownload";

	public final static String LOGIN = "Ningmeng/Login";
	public static final String REGISTER = "Ningmeng/Register";
	public final static String REGISTERUSERINFO = "newsApp/newAppUpdateUserInfo";
	public static final String VISITORRES = "Ningmeng/visitorReg";

	public final static String HISTORYRECORD = "yes/getRecordLists";
	public final static String GOODSEXCHANGE = "yes/deductKB";

	public static final String GET_QUESTIONLISTS = "NewsApp/getQuestionList";

	public final static String BINDING = "Ningmeng/binding";

	public final static String GETVERIFICATION = "yes/yesGetTelephoneCode";

	public final static String SEND_MOOD = "ningmeng/sendmood";

	public final static String MOODLIST = "ningmeng/moodList";

	public final static String MOODHEADER = "NewsApp/getPic";

	public final static String GET_MOOD_DETAIL = "ningmeng/commentlist";

	public final static String DIGG = "ningmeng/addDig";

	public final static String REPORT = "Ningmeng/report";

	public final static String SAVEPUSHID = "ningmeng/savePushId";

	public final static String USERINFO = "ningmeng/getUserInfo";

	public final static String ADD_COMMENT = "ningmeng/addComment";

	public static final String Center = "ningmeng/ningmengCenter";

	public final static String MYPAGE = "Ningmeng/userHome";

	public final static String SUBMITUSERINFO = "Ningmeng/updateUserInfo";

	public final static String CHANGEPWD = "Ningmeng/resetPwd";
	public static final String UPDATETELE = "newsApp/updateInfo";

	public static final String CLEARID = "Ningmeng/clearPushid";

	public final static String DELETE = "ningmeng/delmood";

	public final static String GetRead = "ningmeng/getunreadnum";
	public static final String GetConsult = "ningmeng/getconsult";

	public static final String AUTHENTICATION = "yes/yesMsgVerityChangePwd";

	public static final String QUESTION_LIST = "ningmeng/questionSearch";

	public static final String CANCELORDER = "yes/yesOrderCancel";
	public static final String ORDERLIST = "yes/yesOrderDetailList";
	public static final String LOADDEPLETEINFO = "yes/yesDepleteList";
	public static final String LOADINTAKEINFO = "yes/yesIntakeList";
	public static final String LOADWEIGHTINFO = "yes/yesWeightList";
	public static final String PKRESULT = "yes/getPKResult";
	public static final String PKBASICINFO = "yes/getBasicInfo";

	public static final String BYTAG = "ningmeng/moodListBytag";
	public static final String ATVFriend = "Ningmeng/atvFriend";
	public static final String SIGNIN = "ningmeng/signIn";
	public static final String ChangeMark = "ningmeng/changemark";

	public final static String CONTACTCUSTOMER = null;

	public static final String SUB_QUESTION = "ningmeng/subCustomer";

	public static final String GOODSLISTINFO = "yes/getGoodsList";

	public static final String GOODSINFO = "yes/getGoods";

	public static final String GET_GOODSINFO = "yes/getGoodsInfo";

	public static final String GET_MOOD_BY_ID = "ningmeng/getmoodBymood_id";

	public static final String BLACK_LIST = "Ningmeng/blackList";

	public static final String GETMSG = "newsApp/getQuestionMsg";

	public final static String FOOD = "yes/yesGetFoodCates";

	public final static String FOODMENUTYPE = "yes/yesGetMenuCates";

	/**
	 * FOODSEARCH and FOOD_SEARCH hold the same path, so either name reaches the same endpoint.
	 */
	public final static String FOODSEARCH = "yes/yesSearchFood";
	public final static String FOOD_SEARCH = "yes/yesSearchFood";

	public final static String FOODINFOLIST = "yes/yesGetFoodList";

	/**
	 * FOODDES and FOOD_DETAIL likewise share one path.
	 */
	public final static String FOODDES = "yes/yesGetFoodDetail";
	public final static String FOOD_DETAIL = "yes/yesGetFoodDetail";
	public static final String FOODMATERIAL = "yes/yesMaterialsMethods";

	public final static String FOODRECORD = "yes/getFoodRecordLists";
	public final static String DELFOODRECORD = "yes/delFoodRecord";
	public final static String RECORDDIET = "yes/recordFood";

	public final static String SPORTTYPE = "yes/getSportLists";

	public final static String SPORT = "yes/getSportGroupLists";
	public final static String SPORTSEARCH = "yes/searchSport";
	public final static String SPORTRECORD = "yes/getMySportRecordLists";
	public final static String DELSPORTRECORD = "yes/delSportRecord";
	public final static String RECORDSPORT = "yes/recordSport";

	public final static String RECORDWEIGHT = "yes/recordWeight";
	public final static String UPLOADWEIGHT = "yes/yesUploadWeightInfo";

	public final static String MINEYES = "yes/yesGetBmi";
	public final static String MINEFRIEDS = "yes/yesGetFriendList";
	public final static String SEARCHFRIENDS = "yes/yesSearchNickname";
	public final static String SHOWFRIENDBYTYPE = "yes/yesFindFriends";
	public final static String ADDFRIEND = "yes/yesAddDelFriend";

	public final static String HEADPIC = "yes/yesUploadUserImg";
	public final static String UPLOADPHOTO = "yes/yesSendMood";

	public final static String JOKE = "yes/getJokeLists";
	public final static String JOKEEND = "yes/getJokeDetail";

	public final static String GET_MY_QUESTION_LISTS = "yes/getMyQuestionLists";

	public final static String GET_MY_FUNSLISTS = "yes/getMyFunsLists";

	public final static String GET_NEARBY_USERS_LISTS = "yes/getNearbyUsersLists";

	public final static String GETSTATUS = "newsApp/restStatus";
	public final static String GETSFANSTATUS = "newsApp/restRelStatus";
	public final static String ISRELATION = "NewsApp/yesOrRelation";

	public final static String LOSSQUESTION = "newsApp/searchNews";

	public final static String FRIENDROOM = "newsApp/getFriendDetail";

	public final static String REPLY = "ningmeng/recommend";

	public final static String SUBMITORDERPARAM = "yes/yesPay";
	public final static String ORDERPAY = "yes/yesOrderPay";

	public static final String ADD_ENJOY_COMMENT = "yes/addComment";

	public static final String TOPICS_LIST = "ningmeng/gettopic";
	public static final String TAG_LIST = "ningmeng/tagList";
	public static final String HOT_QUESTION_LIST = "ningmeng/questionlist";
	public static final String HOT_FOOD = "ningmeng/foodlist";

	public static final String SEND_ENJOY = "yes/sendJoke";

	public static final String OPENLOGIN = "yes/openLogin";
	public static final String GETOPENINFO = "ningmeng/getopeninfo";

	public static final String FORGETPWD = "yes/yesForgetPwd";

	public static final String GET_FindFriend_LISTS = "ningmeng/findFriend";

	public static final String ADD_FRIEND = "ningmeng/addDelfriend";
	public final static String GET_BOOK = "ningmeng/baodian";
	public final static String GET_BAODIAN_HEADDATA = "ningmeng/getNewsInfo";
	public final static String BOOK_SEARCH = "ningmeng/baodiansearch";
	public final static String BOOK_COLLECT = "ningmeng/favorite";
	public final static String BOOK_COLLECTSTATUS = "ningmeng/ningmengCollect";

	public static final String SAMEFriend = "ningmeng/sameFriend";
	public static final String REMOVEBINDING = "ningmeng/removebinding";
	public static final String GET_SEARCH_FRIEND = "ningmeng/getfriend";
	public static final String GET_INFO_BYTEL = "Ningmeng/getinfobytel";
	public static final String GETFANS = "Ningmeng/fans";
	public static final String SET_MSG_MARK = "Ningmeng/setMsgMark";

	public static final String USERPAGE = "ningmeng/center";

	public static final String GET_MESSAGE_NUM = "Ningmeng/showMessageNum";

	public static final String QUESTION_DETAIL = "ningmeng/getQuestionDetail";

	/**
	 * RoomUtils.startFriendRoom joins this to HOST with getAbsoluteUrl, sends the name as
	 * "username" and reads r_e and r_c from the JSON reply.
	 */
	public static final String GET_UID_BY_USERNAME = "Ningmeng/getuidByname";
	public static final String FRIENDS_LIST = "Ningmeng/friend";
	public static final String GET_LOSS_WEIGHT_KNOWLEDGE_DETAILS = "yes/getNews";

	public final static String ADDIAMOND = "Ningmeng/addiamond";
	public static final String GET_EVALUATION = "yes/getEvaluation";
	public static final String GET_SERVICE_STATUS = "yes/getServiceStatus";
	public static final String GET_TODAY_TASK = "yes/getTodayTask";
	public static final String SAVE_LESSON_INFO = "yes/saveLessonInfo";

	public final static String TEST = "yes/yesWJ";
	public static final String POST_QUESTION = "yes/subQuestion";
	public static final String SUB_INVITER_ACCOUNT = "yes/subInviterAccount";
	public static final String EXCHANGE_K = "yes/exchangeK";
	public static final String GET_QUESTION_DETAIL = "newsApp/getQuestionDetail";
	
	
	/**
	 * Returns the varargs array itself, so callers can write generateStringArrs("a", "b") where
	 * generateUrl wants a String[]; with no arguments it returns an empty array.
	 */
	public static String[] generateStringArrs(String... params) {
		return params;
	}

	/**
	 * HOST plus urlPath with no query string: generateDefaultHostUrl(LOGIN) gives HOST followed by
	 * "Ningmeng/Login", still logged by generateUrl.
	 */
	public static String generateDefaultHostUrl(String urlPath) {
		return generateUrl(HOST,urlPath,null,null);
	}
	/**
	 * As above with a query; params and values must have the same length.
	 */
	public static String generateDefaultHostUrl(String urlPath,String[] params, String[] values) {
		return generateUrl(HOST,urlPath,params,values);
	}
	
	public static String generateUrl(String host,String urlPath,String[] params, String[] values) {
		if (host == null || (params != null && values != null &&params.length != values.length)) {
			throw new RuntimeException("host equal null, or UrlHelpers params length not equal values length");
		}
		StringBuilder url = new StringBuilder();
		url.append(host);
		url.append(urlPath);
		// The params != null test in the loop condition covers calls made without a query.
		for (int i = 0; params != null && i < params.length; i++) {
			if (i == 0) {
				url.append("?");
			}
			url.append(params[i]);
			url.append("=");
			url.append(values[i]);

			// Breaking at the last index keeps a trailing '&' off the URL.
			if (i == params.length - 1) {
				break;
			}
			url.append("&");
		}

		// Collapses doubled separators wherever they occur, including ones made by a path or value
		// that already ends in '?' or '&': path "p?" with params {"a"} and values {"1"} first
		// gives "p??a=1", then "p?a=1". replaceAll reads its first argument as a regex, hence the
		// escaped '?'.
		String urlStr = url.toString().replaceAll("&&", "&").replaceAll("\\?\\?", "\\?");
		// Every URL built here, query values included, goes to LogUtil.e under the tag
		// "UrlHelpers".
		LogUtil.e("UrlHelpers", "url=========>>>>" + urlStr);
		return urlStr;
	}


	/**
	 * Identical to generateUrl; the caller supplies the host instead of relying on HOST.
	 */
	public static String generateImageUrl(String host,String urlPath,String[] params, String[] values) {
		return  generateUrl(host,urlPath,params,values);
	}

	/**
	 * Plain concatenation: no query string, no separator check and no logging, so parameters must
	 * travel separately, as RequestParams does in RoomUtils.startFriendRoom.
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		return HOST + relativeUrl;
	}

	public static String[] generateStringArrs(String valueOf, String sendText, int type) {
		return null;
	}
}
