/*
 * A compound LinearLayout that inflates a layout holding an icon image, a title text and a Button
 * used as a subtitle, then fills them from XML attributes while it is being built. The title,
 * subtitle and subtitle color setters write straight into the child views, so init must bind those
 * views before it reads any attribute. An icon arrives as a Bitmap with an optional tint through
 * consumeBitmapIcon, which keeps both. onSaveInstanceState parcels them into SavedState, and
 * onRestoreInstanceState replays them through the same method.
 */
package com.zenravel.esmartconfigurator.ui.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.ui.tools.ImagesToolkit

class LargeSubtitledIconView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

  private lateinit var iconView: ImageView
  private lateinit var titleView: TextView
  private lateinit var subtitleView: Button
  /**
   * Taken from the subtitle Button right after inflation, before any custom color is set, so
   * assigning null to subTitleColor can restore it.
   */
  private lateinit var defaultSubTitleColors: ColorStateList

  /**
   * Last icon and tint given to consumeBitmapIcon, kept so they survive a save and restore of
   * instance state.
   */
  private var bitmap: Bitmap? = null
  private var tint: ColorStateList? = null

  /**
   * Read from the clickable attribute during init only, so changing it later neither adds nor
   * removes the icon's click handler.
   */
  var iconClickable: Boolean = false
  /**
   * Read when the click happens, so a listener set after construction still gets clicks, but only
   * if iconClickable was true in XML.
   */
  var onIconClickListener: (OnIconClickListener)? = null
  var subtitleClickable: Boolean = false
  var onSubtitleClickListener: (OnSubtitleClickListener)? = null

  var title: String? = null
    set(value) {
      field = value
      // The setter needs titleView to be bound already; init assigns the views before it reads
      // attributes.
      titleView.text = value
    }

  var subTitle: String? = null
    set(value) {
      field = value
      subtitleView.text = value
    }

  var subTitleColor: Int? = null
    set(value) {
      field = value
      // Assigning null restores the subtitle's default text colors.
      if (value != null) subtitleView.setTextColor(value) else subtitleView.setTextColor(defaultSubTitleColors)
    }

  interface OnIconClickListener {
    fun onIconClick()
  }

  interface OnSubtitleClickListener {
    fun onSubtitleClick()
  }

  init {
    // Inflates into this layout itself, so the ids looked up below must exist in that layout file.
    inflate(context, R.layout.view_large_subtitled_icon, this)
    iconView = findViewById(R.id.large_subtitled_icon_icon)
    titleView = findViewById(R.id.large_subtitled_icon_title)
    subtitleView = findViewById(R.id.large_subtitled_icon_subtitle)
    defaultSubTitleColors = subtitleView.textColors

    // Attributes left out of the XML give false for the flags and null for the strings.
    context.theme.obtainStyledAttributes(attrs, R.styleable.LargeSubtitledIconView, 0, 0).apply {
      try {
        iconClickable = getBoolean(R.styleable.LargeSubtitledIconView_clickable, false)
        if (iconClickable) {
          iconView.setOnClickListener {
            if (onIconClickListener != null)
              onIconClickListener?.onIconClick()
          }
        }
        title = getString(R.styleable.LargeSubtitledIconView_title)
        subTitle = getString(R.styleable.LargeSubtitledIconView_subTitle)
        subtitleClickable = getBoolean(R.styleable.LargeSubtitledIconView_subTitleClickable, false)
        if (subtitleClickable) {
          subtitleView.setOnClickListener {
            if (onSubtitleClickListener != null)
              onSubtitleClickListener?.onSubtitleClick()
          }
        }
      } finally {
        // Releases the TypedArray even if reading an attribute throws.
        recycle()
      }
    }
  }

  /**
   * Shows an icon in this view given a Bitmap and, if applicable, a custom tint ColorStateList.
   *
   * @param icon the Bitmap to show in this view
   */
  fun consumeBitmapIcon(icon: Bitmap?, iconTint: ColorStateList? = null) {
    bitmap = icon
    tint = iconTint
    // A null icon still clears the stored bitmap and tint, but it leaves the image and tint that
    // are already shown unchanged.
    icon?.let {
      iconView.imageTintList = tint
      ImagesToolkit.fitBitmapToImageView(it, iconView)
    }
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    super.onRestoreInstanceState(state)
    (state as? SavedState)?.let {
      bitmap = it.bitmap
      tint = it.tint
      // Uses the same path as callers, so the restored view shows the icon it had before.
      consumeBitmapIcon(bitmap, tint)
    }
  }

  override fun onSaveInstanceState(): Parcelable = SavedState(super.onSaveInstanceState(), bitmap, tint)

  /**
   * Holds the parent state plus the bitmap and tint. writeToParcel and CREATOR must use the same
   * order: parent state, bitmap, tint.
   */
  class SavedState : View.BaseSavedState {
    private val data: Parcelable?
    val bitmap: Bitmap?
    val tint: ColorStateList?

    constructor(data: Parcelable?, bitmap: Bitmap?, tint: ColorStateList?) : super(data) {
      this.data = data
      this.bitmap = bitmap
      this.tint = tint
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<SavedState> {
        // Reads back in the exact order that writeToParcel writes.
        override fun createFromParcel(parcel: Parcel): SavedState =
            SavedState(
                parcel.readParcelable(SavedState::class.java.classLoader),
                parcel.readParcelable<Bitmap>(SavedState::class.java.classLoader),
                parcel.readParcelable<ColorStateList>(SavedState::class.java.classLoader)
            )

        override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
      }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
      out.writeParcelable(data, flags)
      out.writeParcelable(bitmap, flags)
      out.writeParcelable(tint, flags)
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true

      if (other !is SavedState) return false

      if (data != other.data) return false
      if (bitmap != other.bitmap) return false
      if (tint != other.tint) return false

      return true
    }

    override fun hashCode(): Int {
      // Combines the three fields with the multiplier 31 and counts a null as 0, which matches the
      // fields compared in equals.
      var result = data?.hashCode() ?: 0
      result = 31 * result + (bitmap?.hashCode() ?: 0)
      result = 31 * result + (tint?.hashCode() ?: 0)
      return result
    }

    override fun toString(): String {
      return "SavedState(data=$data, bitmap=$bitmap, tint=$tint)"
    }
  }
}
