/*
 * Binds one employee row of the users list. The subtitle depends on the SQL type of one cursor
 * column, the title joins two text columns, and the avatar is loaded asynchronously by
 * ObtainAvatarOperation. The holder remembers the position it was last bound to, and the avatar
 * callback compares the emitted position with it so a reused holder does not show another row's
 * avatar.
 */
package com.zenravel.esmartconfigurator.ui.adapters.usersList;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.selection.ItemDetailsLookup;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.operations.ObtainAvatarOperation;
import com.zenravel.esmartconfigurator.model.RecyclerViewAvataredWithSubtitleViewHolder;
import com.zenravel.esmartconfigurator.model.RecyclerViewCellsDataSource;
import com.zenravel.esmartconfigurator.model.SectionedRecyclerItem;
import com.zenravel.esmartconfigurator.tools.Converters;
import com.zenravel.esmartconfigurator.ui.adapters.SectionedRecyclerAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * ViewHolder для работы со строкой списка сотрудников (SubtitleCell). Получает аватар сотрудника и устанавливает в layout.
 * @see RecyclerViewAvataredWithSubtitleViewHolder
 */
public class UsersListSubtitleViewHolder extends RecyclerViewAvataredWithSubtitleViewHolder<RecyclerViewCellsDataSource.Cell, SectionedRecyclerItem> implements SectionedRecyclerAdapter.ItemDetailsProvider {

	/**Индекс колонки, содержащей время действия пропуска работника либо список номеров пропусков через запятую*/
	private static final int LIFETIME_COLUMN_INDEX = 9;
	private final ConstraintLayout mContainer;
	/**
	 * Starts at -1 so no emitted position can match before the first bind.
	 */
	private int boundPosition = -1;

	public UsersListSubtitleViewHolder(@NonNull ConstraintLayout mContainer) {
		super(mContainer);
		this.mContainer = mContainer;
	}

	/**
	 * Устанавливает (или заменяет) данные ячейки
	 *
	 * @param cursor   курсор, указывающий на запись с данными на строку, которую необходимо отобразить
	 * @param position позиция ячейки, которую необходимо отобразить
	 * @return всегда <code>true</code>
	 */
	@Override
	public boolean bindData(@NonNull Cursor cursor, int position) {
		int type = cursor.getType(LIFETIME_COLUMN_INDEX);
		// Float and blob values match no case and leave the subtitle holding its existing text,
		// which for a reused holder is the previous row's text.
		switch (type) {
			case Cursor.FIELD_TYPE_NULL:{
				getSubTitle().setText(mContainer.getContext().getString(R.string.cardNotAssigned));
				break;
			}
			case Cursor.FIELD_TYPE_INTEGER:{
				getSubTitle().setText(UsersListAdapter.Companion.parsedLifeTime(cursor.getInt(LIFETIME_COLUMN_INDEX)));
				break;
			}
			case Cursor.FIELD_TYPE_STRING:{
				String cards = cursor.getString(LIFETIME_COLUMN_INDEX);
				// The limit -1 keeps trailing empty parts, so "12,34," counts 3 and an empty
				// string counts 1.
				int cardsCount = cards.split(",", -1).length;
				// The number is followed by the word Converters.getDeclension returns for the
				// three keys and that count; the format uses the default locale.
				getSubTitle().setText(String.format("%d %s",
						cardsCount,
						Converters.getDeclension(new String[]{"CardsCount0", "CardsCount1", "CardsCount2"}, cardsCount, true)
				));
				break;
			}
		}

		getTitle().setText(String.format("%s %s", cursor.getString(4), cursor.getString(5)));

		// Stored before the request starts, so a result from an earlier bind of this holder is
		// checked against the newest position.
		boundPosition = position;
		Observable<Pair<Integer, Bitmap>> observable = new ObtainAvatarOperation(
				position,
				80,
				cursor.getLong(1),
				cursor.getBlob(8),
				cursor.getString(7),
				cursor.getInt(10) == 1
		);
		// The operation runs on the io scheduler and results arrive on the main thread, where the
		// ImageView may be changed; errors and completion are ignored, so a failed load leaves the
		// icon as it was.
		observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Pair<Integer, Bitmap>>() {
			@Override
			public void onSubscribe(Disposable d) { }

			@Override
			public void onNext(Pair<Integer, Bitmap> result) {
				// ячейка могла быть переиспользована, пока аватар загружался
				if (result.first!=null && result.first==boundPosition){
					UsersListSubtitleViewHolder.this.getIcon().setImageBitmap(result.second);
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
		// Delegates to the interface's default implementation, exposed through its Kotlin
		// DefaultImpls class.
		return SectionedRecyclerAdapter.ItemDetailsProvider.DefaultImpls.buildItemDetails(this, adapter, position);
	}
}
