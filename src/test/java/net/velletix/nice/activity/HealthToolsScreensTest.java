/*
 * Drives each body tool of the 健康 tab from a fresh home screen through typed input to the shown
 * result. One test checks each tool's computed values; the other checks the toast shown for empty,
 * unparsable or out-of-range input. Results are read from the result screen that follow returns,
 * except for metabolism, which shows its result on its own screen.
 */
package net.velletix.nice.activity;

import static net.velletix.nice.AppRun.click;
import static net.velletix.nice.AppRun.follow;
import static net.velletix.nice.AppRun.text;
import static net.velletix.nice.AppRun.type;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import net.velletix.nice.AppRun;
import net.velletix.nice.AppTest;
import net.velletix.nice.R;

/** The 健康 tab's body tools, from the home screen to each result. */
@RunWith(RobolectricTestRunner.class)
public class HealthToolsScreensTest extends AppTest {

	/**
	 * Every test enters the tools list through the 健康 tab of a newly started home screen.
	 */
	private ToolsActivity openTools() throws Exception {
		HomeActivity home = AppRun.start();
		click(home, R.id.ll_home_tab3);
		click(home, R.id.rl_health_tools);
		return follow(home, ToolsActivity.class);
	}

	@Test
	public void eachToolComputesFromTheInput() throws Exception {
		ToolsActivity tools = openTools();
		click(tools, R.id.tv_know_youself);
		KnowYouselfActivity know = follow(tools, KnowYouselfActivity.class);
		type(know, R.id.et_age, "30");
		type(know, R.id.et_height, "170");
		type(know, R.id.et_weight, "70");
		click(know, R.id.btn_confirm);
		KnowYouselfResultActivity all = follow(know, KnowYouselfResultActivity.class);
		assertEquals("体型肥胖", text(all, R.id.tv_bodyshape_result));
		// 63.0 matches (170 − 100) × 0.9, and 1671.0 matches 66 + 13.7 × 70 + 5 × 170 − 6.8 × 30.
		assertEquals("63.0", text(all, R.id.tv_standart_weight_result));
		assertEquals("1671.0", text(all, R.id.tv_metabolism_result));

		click(tools, R.id.tv_count_bmi);
		BmiCountActivity bmi = follow(tools, BmiCountActivity.class);
		type(bmi, R.id.et_height, "170");
		type(bmi, R.id.et_weight, "60");
		click(bmi, R.id.btn_confirm);
		BmiResultActivity bmiResult = follow(bmi, BmiResultActivity.class);
		// 60 / 1.70² ≈ 20.8 is shown as 21. The range 53~69 matches 18.5 and 24 times 1.70² ≈
		// 2.89, cut to whole kilograms.
		assertEquals("21", text(bmiResult, R.id.tv_bmi_result));
		assertEquals("健康体重", text(bmiResult, R.id.tv_bodyshape_result));
		assertEquals("53~69", text(bmiResult, R.id.tv_health_weight_result));

		click(tools, R.id.tv_count_loseweight);
		BurnWeightCountActivity burn = follow(tools, BurnWeightCountActivity.class);
		type(burn, R.id.et_age, "30");
		click(burn, R.id.btn_confirm);
		// Only age is entered: 114~152 matches 60% and 80% of 220 − 30 = 190.
		assertEquals("114~152", text(follow(burn, BurnWeightResultActivity.class), R.id.tv_burn_weight_result));

		click(tools, R.id.tv_count_weight);
		StandartWeightCountActivity standard = follow(tools, StandartWeightCountActivity.class);
		click(standard, R.id.rb_female);
		type(standard, R.id.et_height, "170");
		click(standard, R.id.btn_confirm);
		// With female chosen, a height of 170 gives 60.5, which is 2.5 below the 63.0 shown on the
		// first result screen.
		assertEquals("60.5", text(follow(standard, StandartWeightResultActivity.class), R.id.tv_standart_weight_result));

		click(tools, R.id.tv_count_metabolism);
		MetabolismCountActivity metabolism = follow(tools, MetabolismCountActivity.class);
		type(metabolism, R.id.et_age, "30");
		type(metabolism, R.id.et_height, "170");
		type(metabolism, R.id.et_weight, "70");
		click(metabolism, R.id.btn_confirm);
		assertEquals("1671.0", text(metabolism, R.id.tv_metabolism_result));
	}

	@Test
	public void emptyOrOutOfRangeInputGetsItsMessage() throws Exception {
		ToolsActivity tools = openTools();
		click(tools, R.id.tv_count_bmi);
		BmiCountActivity bmi = follow(tools, BmiCountActivity.class);
		// With nothing typed, the incompleteness toast comes before any range check.
		click(bmi, R.id.btn_confirm);
		assertEquals("您输入的内容不完整！", ShadowToast.getTextOfLatestToast());
		type(bmi, R.id.et_height, "170");
		type(bmi, R.id.et_weight, "250");
		click(bmi, R.id.btn_confirm);
		assertEquals("体重范围在30-200之间有效!", ShadowToast.getTextOfLatestToast());
		// A lone dot is no number, yet it gets the height range message rather than the
		// incompleteness one.
		type(bmi, R.id.et_height, ".");
		click(bmi, R.id.btn_confirm);
		assertEquals("身高范围在120-220之间有效!", ShadowToast.getTextOfLatestToast());

		click(tools, R.id.tv_know_youself);
		KnowYouselfActivity know = follow(tools, KnowYouselfActivity.class);
		// Eleven digits exceed int's largest value, 2147483647, and still get the age range
		// message.
		type(know, R.id.et_age, "12345678901");
		type(know, R.id.et_height, "170");
		type(know, R.id.et_weight, "70");
		click(know, R.id.btn_confirm);
		assertEquals("年龄范围在19-45之间有效!", ShadowToast.getTextOfLatestToast());

		click(tools, R.id.tv_count_weight);
		StandartWeightCountActivity standard = follow(tools, StandartWeightCountActivity.class);
		type(standard, R.id.et_height, ".");
		click(standard, R.id.btn_confirm);
		assertEquals("身高范围在120-220之间有效!", ShadowToast.getTextOfLatestToast());

		click(tools, R.id.tv_count_metabolism);
		MetabolismCountActivity metabolism = follow(tools, MetabolismCountActivity.class);
		type(metabolism, R.id.et_age, "50");
		type(metabolism, R.id.et_height, "170");
		type(metabolism, R.id.et_weight, "70");
		click(metabolism, R.id.btn_confirm);
		assertEquals("年龄范围在19-45之间有效!", ShadowToast.getTextOfLatestToast());
		// A rejected age leaves the result text empty.
		assertEquals("", text(metabolism, R.id.tv_metabolism_result));
	}
}
