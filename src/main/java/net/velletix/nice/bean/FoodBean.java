/*
 * Holds one food's name, picture, id, appraisal text and a long list of nutrient values, all kept
 * as strings ready for display. Most setters turn raw input into display text at set time: a
 * non-empty value gets a unit suffix appended, while null or an empty string becomes a dash
 * placeholder with the same unit. The getters therefore return formatted text rather than numbers.
 * A field whose setter is never called stays null, because no placeholder is applied until a
 * setter runs.
 */
package net.velletix.nice.bean;

public class FoodBean{
	private String foodName;
	private String foodPic;
	private String foodId;
	private String foodAppraise;
	private String foodEnergy;
	private String foodEnergy2;
	private String foodCarbohydrate;
	private String foodFat;
	private String foodProtein;
	private String foodDF;
	private String foodVA;
	private String foodVC;
	private String foodVE;
	private String foodCarotene;
	private String foodLas;
	private String foodHhs;
	private String foodAcid;
	private String foodCho;
	private String foodMg;
	private String foodCa;
	private String foodFe;
	private String foodZn;
	private String foodCu;
	private String foodMn;
	private String foodK;
	private String foodP;
	private String foodNa;
	private String foodSe;
	
	/**
	 * Name, id and picture are stored exactly as given, null and empty included, unlike the
	 * appraisal and nutrient fields below.
	 */
	public String getFoodName() {
		return foodName;
	}
	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}
	public String getFoodId() {
		return foodId;
	}
	public void setFoodId(String foodId) {
		this.foodId = foodId;
	}
	public String getFoodPic() {
		return foodPic;
	}
	public void setFoodPic(String foodPic) {
		this.foodPic = foodPic;
	}
	public String getFoodAppraise() {
		return foodAppraise;
	}
	/**
	 * Null or empty text is replaced by a fixed placeholder message, so after this setter runs the
	 * getter never returns null or an empty string.
	 */
	public void setFoodAppraise(String foodAppraise) {
		if(foodAppraise == null || foodAppraise.equals(""))
			foodAppraise = "暂无推荐信息~";	
		this.foodAppraise = foodAppraise;
	}

	public String getFoodEnergy() {
		return foodEnergy;
	}
	/**
	 * Unlike foodEnergy2, a present value is stored without any unit: "120" stays "120", and only
	 * null or empty becomes the bare "— —" placeholder.
	 */
	public void setFoodEnergy(String foodEnergy) {
		if(foodEnergy == null || foodEnergy.equals(""))
			foodEnergy = "— —";
		this.foodEnergy = foodEnergy;
	}
	public String getFoodEnergy2() {
		return foodEnergy2;
	}
	/**
	 * A present value gets the kilocalorie suffix, so "120" becomes "120 大卡", while null or empty
	 * becomes "— — 大卡".
	 */
	public void setFoodEnergy2(String foodEnergy2) {
		if(foodEnergy2 != null && !(foodEnergy2.equals("")))
			foodEnergy2 = foodEnergy2 + " 大卡";
		else
			foodEnergy2 = "— — 大卡";
		this.foodEnergy2 = foodEnergy2;
	}
	public String getFoodCarbohydrate() {
		return foodCarbohydrate;
	}
	/**
	 * Carbohydrate, fat, protein and foodDF use the gram suffix: "3.2" becomes "3.2 克" and ""
	 * becomes "— — 克". Only null and the empty string count as missing, so a blank " " is kept and
	 * still gets the suffix.
	 */
	public void setFoodCarbohydrate(String foodCarbohydrate) {
		// The suffix is appended on every call, so passing back a value read from the getter adds
		// it twice: "3.2 克" becomes "3.2 克 克". Callers must pass the raw number.
		if(foodCarbohydrate != null && !(foodCarbohydrate.equals("")))
			foodCarbohydrate = foodCarbohydrate + " 克";
		else
			foodCarbohydrate = "— — 克";
		this.foodCarbohydrate = foodCarbohydrate;
	}
	public String getFoodFat() {
		return foodFat;
	}
	public void setFoodFat(String foodFat) {
		if(foodFat != null && !(foodFat.equals("")))
			foodFat = foodFat + " 克";
		else
			foodFat = "— — 克";
		this.foodFat = foodFat;
	}
	public String getFoodProtein() {
		return foodProtein;
	}
	public void setFoodProtein(String foodProtein) {
		if(foodProtein != null && !(foodProtein.equals("")))
			foodProtein = foodProtein + " 克";
		else
			foodProtein = "— — 克";
		this.foodProtein = foodProtein;
	}
	public String getFoodDF() {
		return foodDF;
	}
	public void setFoodDF(String foodDF) {
		if(foodDF != null && !(foodDF.equals("")))
			foodDF = foodDF + " 克";
		else
			foodDF = "— — 克";
		this.foodDF = foodDF;
	}
	public String getFoodVA() {
		return foodVA;
	}
	/**
	 * foodVA, foodCarotene and foodSe take the microgram suffix " 微克". Every other nutrient setter
	 * from foodVC onward takes the milligram suffix " 毫克".
	 */
	public void setFoodVA(String foodVA) {
		if(foodVA != null && !(foodVA.equals("")))
			foodVA = foodVA + " 微克";
		else
			foodVA = "— — 微克";
		this.foodVA = foodVA;
	}
	public String getFoodVC() {
		return foodVC;
	}
	/**
	 * Milligram pattern: "15" becomes "15 毫克" and null becomes "— — 毫克". The same pattern repeats
	 * unchanged through foodNa.
	 */
	public void setFoodVC(String foodVC) {
		if(foodVC != null && !(foodVC.equals("")))
			foodVC = foodVC + " 毫克";
		else
			foodVC = "— — 毫克";
		this.foodVC = foodVC;
	}
	public String getFoodVE() {
		return foodVE;
	}
	public void setFoodVE(String foodVE) {
		if(foodVE != null && !(foodVE.equals("")))
			foodVE = foodVE + " 毫克";
		else
			foodVE = "— — 毫克";
		this.foodVE = foodVE;
	}
	public String getFoodCarotene() {
		return foodCarotene;
	}
	/**
	 * Same microgram pattern as foodVA: "40" becomes "40 微克" and an empty value becomes "— — 微克".
	 */
	public void setFoodCarotene(String foodCarotene) {
		if(foodCarotene != null && !(foodCarotene.equals("")))
			foodCarotene = foodCarotene + " 微克";
		else
			foodCarotene = "— — 微克";
		this.foodCarotene = foodCarotene;
	}
	public String getFoodLas() {
		return foodLas;
	}
	public void setFoodLas(String foodLas) {
		if(foodLas != null && !(foodLas.equals("")))
			foodLas = foodLas + " 毫克";
		else
			foodLas = "— — 毫克";
		this.foodLas = foodLas;
	}
	public String getFoodHhs() {
		return foodHhs;
	}
	public void setFoodHhs(String foodHhs) {
		if(foodHhs != null && !(foodHhs.equals("")))
			foodHhs = foodHhs + " 毫克";
		else
			foodHhs = "— — 毫克";
		this.foodHhs = foodHhs;
	}
	public String getFoodAcid() {
		return foodAcid;
	}
	public void setFoodAcid(String foodAcid) {
		if(foodAcid != null && !(foodAcid.equals("")))
			foodAcid = foodAcid + " 毫克";
		else
			foodAcid = "— — 毫克";
		this.foodAcid = foodAcid;
	}
	public String getFoodCho() {
		return foodCho;
	}
	public void setFoodCho(String foodCho) {
		if(foodCho != null && !(foodCho.equals("")))
			foodCho = foodCho + " 毫克";
		else
			foodCho = "— — 毫克";
		this.foodCho = foodCho;
	}
	public String getFoodMg() {
		return foodMg;
	}
	public void setFoodMg(String foodMg) {
		if(foodMg != null && !(foodMg.equals("")))
			foodMg = foodMg + " 毫克";
		else
			foodMg = "— — 毫克";
		this.foodMg = foodMg;
	}
	public String getFoodCa() {
		return foodCa;
	}
	public void setFoodCa(String foodCa) {
		if(foodCa != null && !(foodCa.equals("")))
			foodCa = foodCa + " 毫克";
		else
			foodCa = "— — 毫克";
		this.foodCa = foodCa;
	}
	public String getFoodFe() {
		return foodFe;
	}
	public void setFoodFe(String foodFe) {
		if(foodFe != null && !(foodFe.equals("")))
			foodFe = foodFe + " 毫克";
		else
			foodFe = "— — 毫克";
		this.foodFe = foodFe;
	}
	public String getFoodZn() {
		return foodZn;
	}
	public void setFoodZn(String foodZn) {
		if(foodZn != null && !(foodZn.equals("")))
			foodZn = foodZn + " 毫克";
		else
			foodZn = "— — 毫克";
		this.foodZn = foodZn;
	}
	public String getFoodCu() {
		return foodCu;
	}
	public void setFoodCu(String foodCu) {
		if(foodCu != null && !(foodCu.equals("")))
			foodCu = foodCu + " 毫克";
		else
			foodCu = "— — 毫克";
		this.foodCu = foodCu;
	}
	public String getFoodMn() {
		return foodMn;
	}
	public void setFoodMn(String foodMn) {
		if(foodMn != null && !(foodMn.equals("")))
			foodMn = foodMn + " 毫克";
		else
			foodMn = "— — 毫克";
		this.foodMn = foodMn;
	}
	public String getFoodK() {
		return foodK;
	}
	public void setFoodK(String foodK) {
		if(foodK != null && !(foodK.equals("")))
			foodK = foodK + " 毫克";
		else
			foodK = "— — 毫克";
		this.foodK = foodK;
	}
	public String getFoodP() {
		return foodP;
	}
	public void setFoodP(String foodP) {
		if(foodP != null && !(foodP.equals("")))
			foodP = foodP + " 毫克";
		else
			foodP = "— — 毫克";
		this.foodP = foodP;
	}
	public String getFoodNa() {
		return foodNa;
	}
	public void setFoodNa(String foodNa) {
		if(foodNa != null && !(foodNa.equals("")))
			foodNa = foodNa + " 毫克";
		else
			foodNa = "— — 毫克";
		this.foodNa = foodNa;
	}
	public String getFoodSe() {
		return foodSe;
	}
	/**
	 * foodSe is the last microgram field, so "2.1" becomes "2.1 微克".
	 */
	public void setFoodSe(String foodSe) {
		if(foodSe != null && !(foodSe.equals("")))
			foodSe = foodSe + " 微克";
		else
			foodSe = "— — 微克";
		this.foodSe = foodSe;
	}
}
