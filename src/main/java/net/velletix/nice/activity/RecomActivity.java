/*
 * Lets the user pick one of six categories and forwards the choice to Recommend. Each of the six
 * images ticks its matching ToggleButton. onCheckedChanged keeps the toggles exclusive by clearing
 * the other five whenever one turns on. The next button turns the checked toggle into a label,
 * starts Recommend with it under "str", and closes this screen. The "image" view closes the screen
 * without forwarding anything.
 */
package net.velletix.nice.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import net.velletix.nice.R;

public class RecomActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Clicking this view only calls finish(), so it works as a close control.
	 */
	private ImageView image;
	private ImageView bangong, jianfei, jianshen, meishi, xuesheng, lama;
	private Button button;
	/**
	 * After each onCheckedChanged pass, at most one of these toggles is checked.
	 */
	private ToggleButton jianfeicheck, jianshencheck, meishicheck, xueshengcheck,
			bangongcheck, lamacheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recom);
		jianfei = (ImageView) findViewById(R.id.jianfei);
		jianshen = (ImageView) findViewById(R.id.jianshen);
		meishi = (ImageView) findViewById(R.id.meishi);
		xuesheng = (ImageView) findViewById(R.id.xuesheng);
		bangong = (ImageView) findViewById(R.id.bangong);
		lama = (ImageView) findViewById(R.id.lama);
		button = (Button) findViewById(R.id.next);
		image = (ImageView) findViewById(R.id.image);

		image.setOnClickListener(this);
		button.setOnClickListener(this);
		jianfei.setOnClickListener(this);
		jianshen.setOnClickListener(this);
		meishi.setOnClickListener(this);
		xuesheng.setOnClickListener(this);
		bangong.setOnClickListener(this);
		lama.setOnClickListener(this);

		jianfeicheck = (ToggleButton) findViewById(R.id.jianfeicheck);
		jianfeicheck.setOnCheckedChangeListener(this);
		jianshencheck = (ToggleButton) findViewById(R.id.jianshencheck);
		jianshencheck.setOnCheckedChangeListener(this);
		meishicheck = (ToggleButton) findViewById(R.id.meishicheck);
		meishicheck.setOnCheckedChangeListener(this);
		xueshengcheck = (ToggleButton) findViewById(R.id.xueshengcheck);
		xueshengcheck.setOnCheckedChangeListener(this);
		bangongcheck = (ToggleButton) findViewById(R.id.bangongcheck);
		bangongcheck.setOnCheckedChangeListener(this);
		lamacheck = (ToggleButton) findViewById(R.id.lamacheck);
		lamacheck.setOnCheckedChangeListener(this);

	}

	/**
	 * An image tap can only set its toggle to true, never clear it. Tapping an image whose toggle
	 * is already checked changes nothing, because CompoundButton notifies listeners only on a real
	 * state change.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jianfei:
			jianfeicheck.setChecked(true);
			break;

		case R.id.jianshen:
			jianshencheck.setChecked(true);
			break;

		case R.id.lama:
			lamacheck.setChecked(true);
			break;

		case R.id.xuesheng:
			xueshengcheck.setChecked(true);
			break;

		case R.id.bangong:
			bangongcheck.setChecked(true);
			break;

		case R.id.meishi:
			meishicheck.setChecked(true);
			break;

		case R.id.image:
			finish();
			break;

		case R.id.next:
			// These are separate ifs, not else-ifs, so a later match overwrites an earlier one and
			// jianfeicheck has the highest priority. For example, if meishicheck and jianfeicheck
			// were both checked, str would end up as the jianfei label. With exclusive toggles,
			// normally only one branch matches.
			String str = "";
			if (lamacheck.isChecked())
				str = "全职妈妈";
			if (bangongcheck.isChecked())
				str = "上班族";
			if (xueshengcheck.isChecked())
				str = "学生";
			if (meishicheck.isChecked())
				str = "其他";
			if (jianshencheck.isChecked())
				str = "健身";
			if (jianfeicheck.isChecked())
				str = "减肥";

			// When nothing is checked, str stays empty and Recommend is not started, but the
			// finish() below still closes the screen.
			if (str.length() > 0) {
				Intent intent = new Intent();
				intent.setClass(this, Recommend.class);
				Bundle bundle = new Bundle();
				bundle.putString("str", str);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Acts only when a toggle turns on, so a user can untick the checked one and end up with none
	 * selected. Setting the others to false calls back into this method with isChecked false,
	 * which does nothing. Setting the clicked toggle to true again is a no-op because it is
	 * already checked, so the callbacks do not loop.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.jianfeicheck:

			if (isChecked) {
				jianfeicheck.setChecked(true);
				jianshencheck.setChecked(false);
				meishicheck.setChecked(false);
				xueshengcheck.setChecked(false);
				bangongcheck.setChecked(false);
				lamacheck.setChecked(false);
			}
			break;

		case R.id.jianshencheck:
			if (isChecked) {
				jianfeicheck.setChecked(false);
				jianshencheck.setChecked(true);
				meishicheck.setChecked(false);
				xueshengcheck.setChecked(false);
				bangongcheck.setChecked(false);
				lamacheck.setChecked(false);
			}
			break;

		case R.id.xueshengcheck:
			if (isChecked) {
				jianfeicheck.setChecked(false);
				jianshencheck.setChecked(false);
				meishicheck.setChecked(false);
				xueshengcheck.setChecked(true);
				bangongcheck.setChecked(false);
				lamacheck.setChecked(false);
			}
			break;

		case R.id.bangongcheck:
			if (isChecked) {
				jianfeicheck.setChecked(false);
				jianshencheck.setChecked(false);
				meishicheck.setChecked(false);
				xueshengcheck.setChecked(false);
				bangongcheck.setChecked(true);
				lamacheck.setChecked(false);
			}
			break;

		case R.id.meishicheck:
			if (isChecked) {
				jianfeicheck.setChecked(false);
				jianshencheck.setChecked(false);
				meishicheck.setChecked(true);
				xueshengcheck.setChecked(false);
				bangongcheck.setChecked(false);
				lamacheck.setChecked(false);
			}
			break;

		case R.id.lamacheck:
			if (isChecked) {
				jianfeicheck.setChecked(false);
				jianshencheck.setChecked(false);
				meishicheck.setChecked(false);
				xueshengcheck.setChecked(false);
				bangongcheck.setChecked(false);
				lamacheck.setChecked(true);
			}
			break;

		// Any other view id is ignored, since only the six category toggles register this
		// listener.
		default:
			break;
		}
	}

}
