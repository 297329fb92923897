/*
 * Hosts one module fragment in a frame built in code, and swaps it for the main module's fragment
 * when toHome is called. The sign field remembers which module is showing, so toHome can skip a
 * needless swap and rightClick can pass the current module to the user centre.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.zenbefen.android.factory.interfaces.HomeEvent;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;

/**
 * The launcher: shows the page of one module, the one named by the start intent's "sign", else the
 * template's main module.
 */
public class MainActivity extends FragmentActivity implements HomeEvent {
	private String sign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// The id lets the transaction in showModule find this frame as the fragment's container.
		content.setId(R.id.main_content);
		setContentView(content);
		// With no extras an empty Bundle is used, so getString yields null and showModule falls
		// back to the main module.
		Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		showModule(bundle.getString("sign"), bundle);
	}

	private void showModule(String moduleSign, Bundle bundle) {
		sign = TextUtils.isEmpty(moduleSign) ? getMainModule() : moduleSign;
		// The resolved sign is written back, so the fragment built from this bundle sees the
		// module actually shown rather than an empty sign.
		bundle.putString("sign", sign);
		Fragment fragment = ConfigureUtils.getFragment(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}

	private String getMainModule() {
		return ConfigureUtils.getMultiValue(ConfigureUtils.template_map, "mainModule", "");
	}

	/** Back to the main module's page. */
	@Override
	public void toHome() {
		if (!TextUtils.equals(sign, getMainModule())) {
			// A fresh Bundle, so extras from the start intent do not reach the main module's
			// fragment.
			showModule(getMainModule(), new Bundle());
		}
	}

	/** The user centre. */
	@Override
	public void rightClick() {
		Go2Util.goUserCenterActivity(this, sign);
	}
}
