/*
 * Binds a layout whose root view is itself the CropImageView, so both fields hold the same object.
 * inflate builds the view, attaches it to the parent only if asked, then passes it to bind.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.canhub.cropper.CropImageView;

public final class ActivityCropImageBinding implements BindingRoot {
   public final CropImageView root;
   public final CropImageView cropImageView;

   public ActivityCropImageBinding(CropImageView root, CropImageView cropImageView) {
      this.root = root;
      this.cropImageView = cropImageView;
   }

   public static ActivityCropImageBinding bind(View rootView) {
      if (rootView != null) {
         // Assumes the root is a CropImageView; any other view type causes a ClassCastException.
         CropImageView cropImageView = (CropImageView)rootView;
         return new ActivityCropImageBinding(cropImageView, cropImageView);
      } else {
         throw new NullPointerException("rootView");
      }
   }

   public static ActivityCropImageBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   public static ActivityCropImageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      // Inflating without attaching and adding the view by hand hands bind the inflated view, not
      // the parent. With attachToParent true, parent must be non-null.
      View view = inflater.inflate(Layouts.crop_image_activity, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public CropImageView getRoot() {
      return this.root;
   }
}
