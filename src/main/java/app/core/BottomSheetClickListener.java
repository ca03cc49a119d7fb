/*
 * Adapts a bottom-sheet button tap into a static AppListAdapter call that carries the adapter, the
 * open dialog and the app entry captured at construction.
 */
package app.core;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetClickListener implements View.OnClickListener {
   public final AppListAdapter owner;
   public final BottomSheetDialog dialog;
   public final AppInfo callback;

   public BottomSheetClickListener(AppListAdapter owner, BottomSheetDialog dialog, AppInfo callback) {
      this.owner = owner;
      this.dialog = dialog;
      this.callback = callback;
   }

   @Override
   public final void onClick(View view) {
      // The tapped view is passed along unchanged, together with all three captured values.
      AppListAdapter.onSheetOpenClick(this.owner, this.dialog, this.callback, view);
   }
}
