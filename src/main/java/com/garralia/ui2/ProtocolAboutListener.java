/*
 * Click handler that starts the AboutLicense activity, using the Protocol activity as both the
 * intent's context and the caller.
 */
package com.garralia.ui2;

import android.content.Intent;
import android.view.View;

class ProtocolAboutListener implements View.OnClickListener
{
  final Protocol protocol;

  ProtocolAboutListener(Protocol protocol)
  {
    this.protocol = protocol;
  }

  public void onClick(View view)
  {
    Intent intent = new Intent(this.protocol, AboutLicense.class);
    this.protocol.startActivity(intent);
  }
}
