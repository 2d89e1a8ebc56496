package net.velletix.nice.activity;

/**
 * 体质测试: 即了解自己
 */
public class PhysicalActivity extends KnowYouselfActivity {
}
