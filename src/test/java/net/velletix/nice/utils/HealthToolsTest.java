/*
 * Pins HealthTools' string results for fixed inputs, including the gender branches and the edges
 * of the healthy BMI range.
 */
package net.velletix.nice.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** HealthTools' formulas and their gender and range branches. */
public class HealthToolsTest {

	@Test
	public void standardWeightDependsOnGender() {
		assertEquals("63.0", HealthTools.countStandardWeight("男", 170));
		assertEquals("60.5", HealthTools.countStandardWeight("女", 170));
		// An empty gender matches neither formula and yields an empty string.
		assertEquals("", HealthTools.countStandardWeight("", 170));
	}

	@Test
	public void bmiAndHealthyRangeRoundToWholeNumbers() {
		// 70 ÷ 1.7² ≈ 24.2, shown as 24.
		assertEquals("24", HealthTools.countBMI(170, 70));
		assertEquals("53~69", HealthTools.countHealthWeight(170));
		assertEquals("114~152", HealthTools.countBurnWeight(30));
	}

	@Test
	public void bodyShapeCountsTheBoundsAsHealthy() {
		assertEquals("体重偏轻", HealthTools.countBodyShape(170, 53));
		assertEquals("健康体重", HealthTools.countBodyShape(170, 18.5 * (170 / 100.0 * 170 / 100.0)));
		// 69 kg is BMI ≈ 23.9, still healthy; 70 kg is ≈ 24.2.
		assertEquals("健康体重", HealthTools.countBodyShape(170, 69));
		assertEquals("体型肥胖", HealthTools.countBodyShape(170, 70));
	}

	@Test
	public void metabolismUsesEachGendersFormula() {
		assertEquals("1671.0", HealthTools.countMetabolism("男", 30, 170, 70));
		assertEquals("1379.0", HealthTools.countMetabolism("女", 30, 170, 60));
		// With no gender the figure is empty, leaving only ".0".
		assertEquals(".0", HealthTools.countMetabolism("", 30, 170, 60));
	}
}
