/*
 * Career picker whose radio group writes the chosen career into the NiceUserInfo singleton as soon
 * as the selection changes. onResume checks the button matching the stored career. Done uploads it
 * as "job" through HttpHelpers.updateUserInfo and closes; back closes without uploading, but the
 * singleton keeps any new choice. setChecked inside a RadioGroup fires the change listener, so
 * resuming with an empty career stores "上班族".
 */
package net.velletix.nice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.velletix.nice.R;
import net.velletix.nice.bean.NiceUserInfo;
import net.velletix.nice.biz.HttpHelpers;

/**
 * 选择职业页
 * 
 * 
 */
public class UserCareerActivity extends BaseActivity
{
	private RadioGroup rgCareerChoice;
	private RadioButton rbWorker, rbMother, rbStudent, rbOther;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.career_choice_layout);

		rbWorker = (RadioButton) findViewById(R.id.rb_career_worker);
		rbMother = (RadioButton) findViewById(R.id.rb_career_mother);
		rbStudent = (RadioButton) findViewById(R.id.rb_career_student);
		rbOther = (RadioButton) findViewById(R.id.rb_career_other);

		rgCareerChoice = (RadioGroup) findViewById(R.id.rg_career_item_choice);
		rgCareerChoice
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// Each button maps to a fixed Chinese career string; the same strings are
						// matched in onResume.
						switch (checkedId)
						{
						case R.id.rb_career_worker:
							NiceUserInfo.getInstance().setCareer(
									"上班族");
							break;
						case R.id.rb_career_mother:
							NiceUserInfo.getInstance().setCareer(
									"全职妈妈");
							break;
						case R.id.rb_career_student:
							NiceUserInfo.getInstance().setCareer(
									"学生");
							break;
						case R.id.rb_career_other:
							NiceUserInfo.getInstance().setCareer(
									"其他");
							break;
						}
					}
				});

	}

	public void doClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_career_choose_back:
		case R.id.tv_career_choose_title_back:
			finish();
			break;
		// Uploads whatever career the singleton holds at that moment, then finishes without
		// waiting for the request.
		case R.id.rl_done:
			HttpHelpers.updateUserInfo("job",
					NiceUserInfo.getInstance().getCareer(), this);
			finish();
			break;
		}

	}

	@Override
	public void onResume()
	{
		String career = NiceUserInfo.getInstance().getCareer();
		// An empty career falls back to the first option, so some button is always checked before
		// Done can be tapped.
		if (career.equals(""))
		{
			// 默认为上班族
			rbWorker.setChecked(true);
		}
		else if (career.equals("上班族"))
		{
			rbWorker.setChecked(true);
		}
		else if (career.equals("全职妈妈"))
		{
			rbMother.setChecked(true);
		}
		else if (career.equals("学生"))
		{
			rbStudent.setChecked(true);
		}
		else if (career.equals("其他"))
		{
			rbOther.setChecked(true);
		}
		// The base onResume runs after the buttons are set.
		super.onResume();
	}
}
