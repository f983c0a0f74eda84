/*
 * Click handler that finishes the Protocol activity it holds, closing that screen.
 */
package com.garralia.ui2;

import android.view.View;

class ProtocolCloseListener implements View.OnClickListener
{
  final Protocol protocol;

  ProtocolCloseListener(Protocol protocol)
  {
    this.protocol = protocol;
  }

  public void onClick(View view)
  {
    this.protocol.finish();
  }
}
