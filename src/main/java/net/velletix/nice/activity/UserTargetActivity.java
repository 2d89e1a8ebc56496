/*
 * Target picker that stores "减重" or "保持/塑性" in the NiceUserInfo singleton and uploads it as
 * "nice_target". onResume checks the button matching the stored target. On Done, the value sent
 * comes from the button state, not from the listener. Back closes without uploading.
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
 * 个人目标选择页
 * 
 */
public class UserTargetActivity extends BaseActivity
{
	private RadioButton one, two;
	private RadioGroup targetGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_target_layout);
		init();
	}

	private void init()
	{
		one = (RadioButton) findViewById(R.id.target_one);
		two = (RadioButton) findViewById(R.id.target_two);
		targetGroup = (RadioGroup) findViewById(R.id.target_group);
		targetGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						switch (checkedId)
						{
						case R.id.male:
							NiceUserInfo.getInstance().setTarget(
									"减重");
							break;

						case R.id.female:
							NiceUserInfo.getInstance().setTarget(
									"保持/塑性");
							break;
						}
					}
				});
	}

	public void doClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_back:
		case R.id.tv_back:
			finish();
			break;
		case R.id.rl_done:// 完成
			// If the first button is checked, the first target is sent; otherwise the second is
			// sent, including when neither button is checked.
			if (one.isChecked())
			{
				NiceUserInfo.getInstance().setTarget(
						"减重");
			}
			else
			{
				NiceUserInfo.getInstance().setTarget(
						"保持/塑性");
			}
			HttpHelpers.updateUserInfo(
					"nice_target",
					NiceUserInfo.getInstance().getTarget(), this);
			// Finishes right after starting the upload, without waiting for a reply.
			finish();
			break;
		}
	}

	@Override
	public void onResume()
	{
		String target = NiceUserInfo.getInstance().getTarget();
		// Calling equals on the constant lets a null target fall through, leaving both buttons
		// unchecked.
		if ("减重".equals(target))
		{
			one.setChecked(true);
		}
		else if ("保持/塑性".equals(target))
		{
			two.setChecked(true);
		}
		super.onResume();
	}
}
