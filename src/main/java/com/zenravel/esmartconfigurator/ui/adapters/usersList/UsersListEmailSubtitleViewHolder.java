/*
 * Binds a user row with first and last name as title and e-mail as subtitle, then loads the avatar
 * on the io scheduler and sets it on the main thread. Holders are recycled, so boundPosition holds
 * the latest bound position and a result is applied only while its first value still equals it.
 */
package com.zenravel.esmartconfigurator.ui.adapters.usersList;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.controller.operations.ObtainAvatarOperation;
import com.zenravel.esmartconfigurator.model.RecyclerViewAvataredWithSubtitleViewHolder;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * ViewHolder для строки списка сотрудников, в подзаголовке которой показан e-mail сотрудника
 * (выбор сотрудника для пропуска). Получает аватар сотрудника и устанавливает в layout.
 * @see UsersListSubtitleViewHolder
 */
public class UsersListEmailSubtitleViewHolder extends RecyclerViewAvataredWithSubtitleViewHolder<RecyclerViewCellsDataSource.Cell, SectionedRecyclerItem> implements SectionedRecyclerAdapter.ItemDetailsProvider {

	/**
	 * -1 until the first bind, a value no adapter position takes.
	 */
	private int boundPosition = -1;

	public UsersListEmailSubtitleViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
	}

	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		// Columns: 1 _id, 3 first name, 4 last name, 6 e-mail, 7 avatar url, 8 avatar, 9 push enabled.
		getTitle().setText(String.format("%s %s", cursor.getString(3), cursor.getString(4)));
		getSubTitle().setText(cursor.getString(6));
		// Set before the load starts; a later bind overwrites it, so the result of the older load
		// no longer matches and is dropped.
		boundPosition = position;

		// ячейка могла быть переиспользована, пока аватар загружался: позиция сверяется в onNext
		new ObtainAvatarOperation(
				position,
				80,
				cursor.getLong(1),
				cursor.getBlob(8),
				cursor.getString(7),
				cursor.getInt(9) == 1
		).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Pair<Integer, Bitmap>>() {
			// The disposable is not kept, so a load runs on after the holder is rebound; only the
			// position check keeps its bitmap off the wrong row.
			@Override
			public void onSubscribe(Disposable d) { }

			@Override
			public void onNext(Pair<Integer, Bitmap> result) {
				// The null check must come first: comparing the Integer to the int field unboxes
				// it, which throws on null.
				if (result.first != null && result.first == boundPosition) {
					UsersListEmailSubtitleViewHolder.this.getIcon().setImageBitmap(result.second);
				}
			}

			@Override
			public void onError(Throwable e) { }

			@Override
			public void onComplete() { }
		});
		return true;
	}

	@Override
	public <W extends SectionedRecyclerItem> ItemDetailsLookup.ItemDetails<W> buildItemDetails(@NonNull SectionedRecyclerAdapter<W> adapter, int position) {
		return SectionedRecyclerAdapter.ItemDetailsProvider.DefaultImpls.buildItemDetails(this, adapter, position);
	}
}
