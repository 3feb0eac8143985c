/*
 * Row holder for a list cell with a title, subtitle, icon and an accessory image that shows
 * selection. The constructor looks up all four child views once, then sets the accessory for the
 * initial unselected state. After that, setSelected keeps the accessory's visibility in step with
 * the flag, and toString reports the details and selection together with the base holder's text.
 */
package com.zenravel.esmartconfigurator.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenravel.esmartconfigurator.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public class RecyclerViewAvataredWithSubtitleViewHolder<T extends RecyclerViewCellsDataSource.Cell, W> extends RecyclerViewCommonViewHolder<RecyclerViewCellsDataSource.Cell, W> {
  private final TextView title;
  private final TextView subTitle;
  private final ImageView icon;
  private ImageView accessoryView;
  private boolean selected;
  public RecyclerViewAvataredWithSubtitleViewHolder (View view) {
    super(view);
    // The Intrinsics checks throw at once for a null view or a missing child. A layout lacking
    // cellTitle, cellSubTitle, cellIcon or cell_accessory therefore fails in this constructor
    // rather than later.
    Intrinsics.checkNotNullParameter(view, "view");
    TextView textView = view.findViewById(R.id.cellTitle);
    Intrinsics.checkNotNullExpressionValue(textView, "view.findViewById(R.id.cellTitle)");
    this.title = textView;
    TextView textView2 = view.findViewById(R.id.cellSubTitle);
    Intrinsics.checkNotNullExpressionValue(textView2, "view.findViewById(R.id.cellSubTitle)");
    this.subTitle = textView2;
    ImageView imageView = view.findViewById(R.id.cellIcon);
    Intrinsics.checkNotNullExpressionValue(imageView, "view.findViewById(R.id.cellIcon)");
    this.icon = imageView;
    ImageView imageView2 = view.findViewById(R.id.cell_accessory);
    Intrinsics.checkNotNullExpressionValue(imageView2, "view.findViewById(R.id.cell_accessory)");
    this.accessoryView = imageView2;
    switchAccessoryVisibility();
  }
  private final void switchAccessoryVisibility() {
    // 0 and 4 are View.VISIBLE and View.INVISIBLE. Invisible keeps the accessory's space in the
    // layout, so the row does not reflow when selection changes.
    this.accessoryView.setVisibility(this.selected ? 0 : 4);
  }

  public final ImageView getIcon() {
    return this.icon;
  }

  public final TextView getSubTitle() {
    return this.subTitle;
  }

  public final TextView getTitle() {
    return this.title;
  }

  /**
   * Call this rather than writing the field, so the accessory follows the new state. The flag
   * lives only in this holder and stays as set until the next call.
   */
  public final void setSelected(boolean selected) {
    this.selected = selected;
    switchAccessoryVisibility();
  }

  @Override
  public String toString() {
      String output;
      StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
      // Details may be null when no ItemDetails has been set; String.format then prints it as
      // "null".
      output = String.format("details:%s; selected:%s; %s", Arrays.copyOf(new Object[]{getDetails(), Boolean.valueOf(this.selected), super.toString()}, 3));
      Intrinsics.checkNotNullExpressionValue(output, "java.lang.String.format(format, *args)");

    return output;
  }
}
