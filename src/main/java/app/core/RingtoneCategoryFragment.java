/*
 * Shows the categories for one ringtone category type as a list, and opens the ringtone list when
 * a category row is tapped. The constructor creates a view model whose store, factory and extras
 * all come from the back stack entry of the picker nav graph. That ties the model to that entry
 * instead of to this fragment. onViewCreated finds the category type from the arguments, wires an
 * adapter with a click handler, and observes the view model's LiveData to fill the list.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.navigation.NavController;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class RingtoneCategoryFragment extends Fragment {
   /**
    * The view model is only built on first access through getViewModel, which by then needs the
    * nav graph entry to be on the back stack.
    */
   public final Lazy viewModel$delegate;

   public RingtoneCategoryFragment() {
      super(RingtonePickerLayouts.urp_recycler_view);
      int navGraphId = RingtonePickerIds.urp_nav_graph;
      Lazy backStackEntry = LazyKt.lazy(new NavControllerProvider(this, navGraphId));
      // All three providers share the same lazy back stack entry, so the entry is looked up once
      // and reused for the store, the default extras and the factory.
      Lazy viewModel = FragmentViewModelLazy.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(xyz.aprildown.ultimateringtonepicker.a.class), new ViewModelStoreProvider(backStackEntry), new CreationExtrasProvider(null, backStackEntry), new ViewModelFactoryProvider(backStackEntry));
      this.viewModel$delegate = viewModel;
   }

   private final xyz.aprildown.ultimateringtonepicker.a getViewModel() {
      return (xyz.aprildown.ultimateringtonepicker.a)this.viewModel$delegate.getValue();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(view, "view");
      Context context = view.getContext();
      RecyclerViewBinding binding = RecyclerViewBinding.bind(view);
      Intrinsics.checkNotNullExpressionValue(binding, "bind(...)");
      // A missing argument gives -1, which matches no ordinal, so the search below then throws.
      int categoryType = this.requireArguments().getInt("category_type", -1);
      // The loop acts as a first-matching search over the enum entries by ordinal; for example,
      // argument 2 picks the third entry.
      Iterator iterator = CategoryType.getEntries().iterator();

      while(true) {
         if (!iterator.hasNext()) {
            // This is reached only when no entry's ordinal equals categoryType, for example for -1
            // or any out-of-range value.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
         }

         CategoryType category = (CategoryType)iterator.next();
         if (category.ordinal() == categoryType) {
            ItemAdapter itemAdapter = new ItemAdapter();
            // The list adapter wraps itemAdapter, so items later set on itemAdapter show up in the
            // RecyclerView.
            ItemListAdapter listAdapter = ItemListAdapter.Companion.with(itemAdapter);

            // Opens the ringtone list of the clicked category.
            final class ItemClickHandler extends LambdaBase implements Function4 {
               public ItemClickHandler() {
                  super(4);
               }

               @Override
               public Object invoke(Object view, Object adapter, Object item, Object position) {
                  return this.onItemClick((View)view, (AdapterSection)adapter, (AdapterItem)item, ((Number)position).intValue());
               }

               public final Boolean onItemClick(View view, AdapterSection adapter, AdapterItem item, int position) {
                  Intrinsics.checkNotNullParameter(adapter, "<anonymous parameter 1>");
                  Intrinsics.checkNotNullParameter(item, "item");
                  // Only category rows navigate; for any other item type the handler reports
                  // false.
                  boolean isCategory = item instanceof CategoryListItem;
                  boolean handled = false;
                  if (isCategory) {
                     NavController navController = FragmentNavigation.findNavController(RingtoneCategoryFragment.this);
                     int destination = RingtonePickerIds.urp_dest_ringtone_list;
                     Bundle args = new Bundle();
                     // The destination gets both the category type ordinal and the tapped
                     // category's id, so it can load that category's ringtones.
                     args.putInt("category_type", category.ordinal());
                     args.putLong("category_id", ((CategoryListItem)item).getCategory().getId());
                     KotlinUnit unit = KotlinUnit.INSTANCE;
                     navController.navigate(destination, args, NavOptionsFactory.create());
                     handled = true;
                  }

                  return Boolean.valueOf(handled);
               }
            }

            listAdapter.setOnClickListener(new ItemClickHandler());
            RecyclerView recyclerView = binding.recyclerView;
            recyclerView.setAdapter(listAdapter);
            // 1 is DividerItemDecoration.VERTICAL, which draws dividers between rows of a vertical
            // list.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
            LiveData categories = this.getViewModel().n(category);
            // When n returns null, nothing is observed, and the list keeps whatever the adapter
            // held.
            if (categories != null) {
               LifecycleOwner owner = this.getViewLifecycleOwner();
               RingtoneListCallback callback = new RingtoneListCallback(binding, itemAdapter);
               // Observing with the view lifecycle owner stops updates when the view is destroyed,
               // even though the fragment itself may live on.
               categories.observe(owner, new FunctionObserver(callback));
            }

            // The method returns after handling the first match, so only one category type is ever
            // set up.
            return;
         }
      }
   }
}
