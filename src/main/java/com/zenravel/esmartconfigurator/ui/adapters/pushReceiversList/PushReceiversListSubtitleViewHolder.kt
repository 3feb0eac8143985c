/*
 * Binds one push-receiver row from the cursor: the subtitle shows an optional issuer and an
 * activation date built from column 2, the title joins columns 5 and 6, and the avatar loads in
 * the background. It also builds the selection details for the row, whose key is fetched from the
 * adapter at that moment. mBoundPosition connects the results of background loads to whichever row
 * the holder currently shows.
 */
package com.zenravel.esmartconfigurator.ui.adapters.pushReceiversList

import android.database.Cursor
import android.graphics.Bitmap
import android.util.Pair
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.selection.ItemDetailsLookup
import com.zenravel.esmartconfigurator.R
import com.zenravel.esmartconfigurator.controller.operations.ObtainAvatarOperation
import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem
import com.zenravel.esmartconfigurator.model.RecyclerViewAvataredWithSubtitleViewHolder
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class PushReceiversListSubtitleViewHolder(private val mContainer: ConstraintLayout) :
	RecyclerViewAvataredWithSubtitleViewHolder<RecyclerViewCellsDataSource.Cell, CardWithUserRecyclerItem>(
		mContainer
	), SectionedRecyclerAdapter.ItemDetailsProvider {

	/**
	 * Stays -1 until the first bind and is rewritten on every bindData call.
	 */
	private var mBoundPosition = -1

	@Suppress("UNCHECKED_CAST")
	override fun <W : SectionedRecyclerItem> buildItemDetails(
		adapter: SectionedRecyclerAdapter<W>,
		position: Int
	): ItemDetailsLookup.ItemDetails<W> = object : ItemDetailsLookup.ItemDetails<CardWithUserRecyclerItem>() {
		// The key is read once, when the details are built; a null key (cursor not at the
		// position) makes this cast throw.
		private val key = adapter.getItemKey(position) as CardWithUserRecyclerItem

		override fun getPosition(): Int = position

		override fun getSelectionKey(): CardWithUserRecyclerItem = key
	} as ItemDetailsLookup.ItemDetails<W>

	override fun bindData(cursor: Cursor, position: Int): Boolean {

		val issuer = cursor.getString(3)
		val cal = Calendar.getInstance()
		// Column 2 holds epoch milliseconds, read in the device's default time zone.
		cal.timeInMillis = cursor.getLong(2)
		val day = cal.get(Calendar.DAY_OF_MONTH)
		val month = cal.get(Calendar.MONTH) + 1
		// Day and month are padded to two digits, and Calendar.MONTH counts from zero: day 5 with
		// Calendar.MONTH 2 gives "05.03." followed by the year.
		val dateStr = String.format(
			"%s" + "." + "%s" + "." + "%s",
			if (day < 10) "0$day" else day, if (month < 10) "0$month" else month, cal.get(Calendar.YEAR)
		)

		subTitle?.let {
			// A null issuer switches to the activeFromU string and drops the issuer prefix and its
			// comma.
			it.text = if (issuer != null) {
				String.format("%s, %s %s", issuer, mContainer.context.getString(R.string.activeFromL), dateStr)
			} else
				String.format("%s %s", mContainer.context.getString(R.string.activeFromU), dateStr)
		}
		title?.let {
			// A null column shows up as the text "null" through String.format.
			var allContacts = String.format("%s %s", cursor.getString(5), cursor.getString(6))
			it.text = allContacts
		}

		// Load the avatar off the main thread; the position guards against recycled rows
		mBoundPosition = position
		// The loading work runs on the io scheduler and its results are delivered on the main
		// thread.
		ObtainAvatarOperation(
			position, 80, cursor.getLong(4),
			cursor.getBlob(9), cursor.getString(8),
			null
		)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(object : Observer<Pair<Int, Bitmap>> {
				override fun onComplete() {
				}

				override fun onSubscribe(d: Disposable) {
				}

				override fun onNext(t: Pair<Int, Bitmap>) {
					val iconNum: Int? = t.first
					// The comparison uses mBoundPosition as it is when the result arrives, not as
					// it was when the request was made.
					if (iconNum != null && iconNum == mBoundPosition)
						icon?.setImageBitmap(t.second)
				}

				override fun onError(e: Throwable) {
				}

			})

		return true
	}

}
