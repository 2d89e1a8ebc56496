/*
 * A process-wide singleton for the current user. Every string field starts as an empty string and
 * the login state as 游客, so the getters return non-null values until a setter passes null. Values
 * live only in memory; WelcomeActivity fills them from PreferenUtil.
 */
package net.velletix.nice.bean;

/**
 * 当前用户(会员或游客), 由 SplashActivity / 登录 / 注册填入
 */
public class NiceUserInfo {
	private static NiceUserInfo instance;
	private String UId = "";
	private String name = "";
	private String pwd = "";
	private String declaration = "";
	private String head_pic = "";
	private String loginState = "游客";
	private String telephone = "";
	private String career = "";
	private String target = "";

	/**
	 * Synchronized, so two threads calling it at once still get the same single instance.
	 */
	public static synchronized NiceUserInfo getInstance() {
		if (instance == null) {
			instance = new NiceUserInfo();
		}
		return instance;
	}

	public String getUId() {
		return UId;
	}

	public void setUId(String uId) {
		UId = uId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getHead_pic() {
		return head_pic;
	}

	public void setHead_pic(String head_pic) {
		this.head_pic = head_pic;
	}

	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
