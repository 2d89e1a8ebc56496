package net.velletix.nice.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** HealthTools' formulas and their gender and range branches. */
public class HealthToolsTest {

	@Test
	public void standardWeightDependsOnGender() {
		assertEquals("63.0", HealthTools.CountStandardWeight("男", 170));
		assertEquals("60.5", HealthTools.CountStandardWeight("女", 170));
		assertEquals("", HealthTools.CountStandardWeight("", 170));
	}

	@Test
	public void bmiAndHealthyRangeRoundToWholeNumbers() {
		assertEquals("24", HealthTools.CountBMI(170, 70));
		assertEquals("53~69", HealthTools.CountHealthWeight(170));
		assertEquals("114~152", HealthTools.CountBurnWeight(30));
	}

	@Test
	public void bodyShapeCountsTheBoundsAsHealthy() {
		assertEquals("体重偏轻", HealthTools.CountBodyShape(170, 53));
		assertEquals("健康体重", HealthTools.CountBodyShape(170, 18.5 * (170 / 100.0 * 170 / 100.0)));
		assertEquals("健康体重", HealthTools.CountBodyShape(170, 69));
		assertEquals("体型肥胖", HealthTools.CountBodyShape(170, 70));
	}

	@Test
	public void metabolismUsesEachGendersFormula() {
		assertEquals("1671.0", HealthTools.CountMetabolism("男", 30, 170, 70));
		assertEquals("1379.0", HealthTools.CountMetabolism("女", 30, 170, 60));
		assertEquals(".0", HealthTools.CountMetabolism("", 30, 170, 60));
	}
}
