/*
 * Holds gender, age, height and weight with plain getters and setters. Serializable, so it can be
 * put in an Intent or Bundle as a serializable extra.
 */
package net.velletix.nice.bean;

import java.io.Serializable;

/**
 * 身体数据, 身高(cm) 体重(kg)
 */
public class BodyBean implements Serializable {
	private String gender;
	private int age;
	private double height;
	private double weight;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	private static final long serialVersionUID = 1L;

}
