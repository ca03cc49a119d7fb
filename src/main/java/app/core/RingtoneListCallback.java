/*
 * Receives each list of categories from LiveData, hides the progress bar and fills the adapter.
 * Each category becomes a row showing its name and count; an empty list becomes a single
 * empty-state row.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RingtoneListCallback extends LambdaBase implements DragNodeVisitor {
   public final RecyclerViewBinding binding;
   public final ItemAdapter target;

   public RingtoneListCallback(RecyclerViewBinding binding, ItemAdapter target) {
      super(1);
      this.binding = binding;
      this.target = target;
   }

   public final void showRingtones(List categories) {
      // The progress bar is hidden on every update, empty or not, so loading ends with either rows
      // or the empty-state row.
      this.binding.progressBar.hide();
      // A null list throws here rather than being treated as empty.
      Intrinsics.checkNotNull(categories);
      if (!categories.isEmpty()) {
         ItemAdapter adapter = this.target;
         // The initial capacity is the collection size, or 10 if it is not a sized collection; for
         // example, a list of 3 gives capacity 3.
         ArrayList items = new ArrayList(CollectionSizes.sizeOrDefault(categories, 10));
         Iterator iterator = categories.iterator();

         while(iterator.hasNext()) {
            CategoryItem category = (CategoryItem)iterator.next();
            // The count is turned into a string, so a category with 12 ringtones shows "12".
            CategoryListItem item = new CategoryListItem(category, category.getName(), String.valueOf(category.getCount()));
            items.add(item);
         }

         MutableItemSource.DefaultImpls.setItems(adapter, items, false, 2, null);
      } else {
         ItemAdapter adapter = this.target;
         // An empty input still sets one item, so the list is never left blank.
         List empty = ListFactory.listOf(new EmptyListItem());
         MutableItemSource.DefaultImpls.setItems(adapter, empty, false, 2, null);
      }

   }

   @Override
   public Object invoke(Object categories) {
      this.showRingtones((List)categories);
      // Casts the LiveData value to List; a value of any other type throws ClassCastException.
      return KotlinUnit.INSTANCE;
   }
}
