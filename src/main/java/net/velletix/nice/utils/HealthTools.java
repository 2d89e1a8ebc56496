package net.velletix.nice.utils;

public class HealthTools
{
	/** What the number fields must hold before Double.parseDouble and Integer.parseInt read them. */
	public static final String DECIMAL = "\\d+\\.?\\d*";
	public static final String WHOLE = "\\d{1,9}";

	/**
	 * 计算标准的体重
	 * @param gender 性别
	 * @param height 身高	
	 * @return
	 */
	public static String countStandardWeight(String gender, double height)
	{
		// Height is in cm. 170 gives "63.0" for "男" and "60.5" for "女". Any other gender returns
		// "", and the value is not rounded.
		String result = "";
		if (gender.equals("男"))
		{
			result = String.valueOf((height - 100) * 0.9);
		}
		else if (gender.equals("女"))
		{
			result = String.valueOf((height - 100) * 0.9 - 2.5);
		}
		
		return result;
	}
	
	/**
	 * 计算健康的体重范围
	 * @param height  身高
	 * @return
	 */
	public static String countHealthWeight(double height)
	{
		// The range is BMI 18.5 to 24 times height in metres squared. 170 cm gives 53.465 and
		// 69.36, shown as "53~69".
		double left_w = 18.5 * (height / 100 * height / 100);
		double right_w = 24.0 * (height / 100 * height / 100);
		return DecimalUtil.decimalZero(left_w) + "~" + DecimalUtil.decimalZero(right_w);
	}
	
	/**
	 * 计算BMI
	 * @param height 身高
	 * @param  weight 体重
	 * @return
	 */
	public static String countBMI(double height, double weight)
	{
		// 70 kg at 170 cm is 24.22, returned as "24".
		double bmi = weight / ((height / 100) * (height / 100));
		return DecimalUtil.decimalZero(bmi);
	}
	
	/**
	 * 计算燃脂区
	 * @param age 年龄
	 * @return
	 */
	public static String countBurnWeight(int age)
	{
		// For age 30: 190 × 0.6 = 114 and 190 × 0.8 = 152, giving "114~152".
		double left_w = (220 - age) * 0.6;
		double right_w = (220 - age) * 0.8;
		
		return DecimalUtil.decimalZero(left_w) + "~" + DecimalUtil.decimalZero(right_w);
	}
	
	/**
	 * 计算基础代谢
	 * @param gender 性别
	 * @param age 年龄
	 * @param height
	 * @param weight
	 * @return
	 */
	public static String countMetabolism(String gender, int age, double height, double weight)
	{
		// Male, 30 years, 170 cm, 70 kg: 66 + 959 + 850 − 204 = 1671, shown as "1671.0". An
		// unmatched gender leaves 0, which formats as ".0".
		double result = 0;
		if (gender.equals("男"))
		{
			result = 66 + 13.7 * weight + (5 * height - 6.8 * age); 
		}
		else if (gender.equals("女"))
		{
			result = 655 + 9.6 * weight + (1.7 * height - 4.7 * age);
		}
		
		return DecimalUtil.decimalOne(result);
	}
	
	/**
	 * 判断体型类别
	 * @param height
	 * @param weight
	 * @return
	 */
	public static String countBodyShape(double height, double weight)
	{
		double left_w = 18.5 * (height / 100 * height / 100);
		double right_w = 24.0 * (height / 100 * height / 100);
		String result = "";
		// A weight exactly on either bound counts as healthy.
		if (weight < left_w)
		{
			result = "体重偏轻";
		}
		else if (weight > right_w)
		{
			result = "体型肥胖";
		}
		else
		{
			result = "健康体重";
		}
		return result;
	}
}
