/*
 * Binds the eight view fields of PrivacySettingActivity by id, and unbind clears them again.
 */
package com.mimevo.icecity.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimevo.icecity.R;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
  private PrivacySettingActivity target;

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
    // With no source view given, lookups search the activity's decor view, so setContentView must
    // run before this.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the quoted
    // field in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.apsHidedistanceSwitch = Utils.findRequiredViewAsType(source, R.id.aps_hidedistance_switch, "field 'apsHidedistanceSwitch'", Switch.class);
    target.apsHidecontactSwitch = Utils.findRequiredViewAsType(source, R.id.aps_hidecontact_switch, "field 'apsHidecontactSwitch'", Switch.class);
    target.apsChargealbumSwitch = Utils.findRequiredViewAsType(source, R.id.aps_chargealbum_switch, "field 'apsChargealbumSwitch'", Switch.class);
    target.privacyAlbumsetLayout = Utils.findRequiredViewAsType(source, R.id.privacy_albumset_layout, "field 'privacyAlbumsetLayout'", LinearLayout.class);
    target.apsPwdSwitch = Utils.findRequiredViewAsType(source, R.id.aps_pwd_switch, "field 'apsPwdSwitch'", Switch.class);
    target.apsFemaleContactLayout = Utils.findRequiredViewAsType(source, R.id.aps_female_contact_layout, "field 'apsFemaleContactLayout'", LinearLayout.class);
    target.apsFemaleContactswitchLayout = Utils.findRequiredViewAsType(source, R.id.aps_female_contactswitch_layout, "field 'apsFemaleContactswitchLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacySettingActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding no longer refers to the activity.
    this.target = null;

    target.toolbar = null;
    target.apsHidedistanceSwitch = null;
    target.apsHidecontactSwitch = null;
    target.apsChargealbumSwitch = null;
    target.privacyAlbumsetLayout = null;
    target.apsPwdSwitch = null;
    target.apsFemaleContactLayout = null;
    target.apsFemaleContactswitchLayout = null;
  }
}
