/*
 * Publishes a DataForPopulation through LiveData with the same select/getChanged pattern as the
 * other state holders. DataForPopulation bundles a SparseArray of recycler items keyed by int, a
 * map from long ids to UserInfoDescription, and a count, and it is Parcelable so it can be written
 * to and read back from a Parcel. writeToParcel and CREATOR.createFromParcel must keep the same
 * order: the sparse size then key/item pairs, the map size then key/value pairs, then the count.
 */
package com.zenravel.esmartconfigurator.model.dataStates;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.zenravel.esmartconfigurator.model.CardWithUserRecyclerItem;
import com.zenravel.esmartconfigurator.model.room.notificator.entities.UserInfoDescription;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PushReceiversSelectionViewModel extends ViewModel {
    private final MutableLiveData<DataForPopulation> changed = new MutableLiveData<>();

    public final MutableLiveData<DataForPopulation> getChanged() {
        return changed;
    }

    public final void select(DataForPopulation data) {
        changed.setValue(data);
    }

    public static final class DataForPopulation implements Parcelable {
        /**
         * Android looks up this static CREATOR to rebuild the object from a Parcel, so its reads
         * must mirror writeToParcel field for field.
         */
        public static final Creator<DataForPopulation> CREATOR = new Creator<DataForPopulation>() {
            @NonNull
            public final DataForPopulation createFromParcel(@NonNull Parcel in) {
                Intrinsics.checkNotNullParameter(in, "parcel");
                // Reads the size that writeToParcel wrote first, then consumes exactly that many
                // key/item pairs; any change in order on either side misreads every later field.
                int iSize = in.readInt();
                SparseArray<CardWithUserRecyclerItem> positionIndex = new SparseArray<CardWithUserRecyclerItem>(iSize);
                // Counts down to zero, so a size of 3 runs three reads.
                for (; iSize != 0; --iSize) {
                    // Items are read inline with CardWithUserRecyclerItem.CREATOR, matching the
                    // direct writeToParcel call on the write side, which stores no class name.
                    positionIndex.put(in.readInt(), CardWithUserRecyclerItem.CREATOR.createFromParcel(in));
                }
                int jSize = in.readInt();
                final HashMap<Long, UserInfoDescription> map = new HashMap<Long, UserInfoDescription>(jSize);
                for (int j = 0; j != jSize; ++j) {
                    // Arguments evaluate left to right, so the long key is read before its value,
                    // as written; readParcelable uses this class's loader to resolve the class
                    // name that writeParcelable stored.
                    map.put(in.readLong(), in.readParcelable(DataForPopulation.class.getClassLoader()));
                }
                // The trailing int is the count that writeToParcel writes last.
                int cardIdsCount = in.readInt();
                return new DataForPopulation(positionIndex, map, cardIdsCount);
            }

            @NonNull
            public final DataForPopulation[] newArray(int size) {
                return new DataForPopulation[size];
            }
        };
        /**
         * Iterated with keyAt/valueAt, which walk the keys in ascending order when written.
         */
        private final SparseArray<CardWithUserRecyclerItem> positionIndex;
        /**
         * Its write order follows HashMap iteration; reading rebuilds a map, so that order does
         * not matter.
         */
        private final HashMap<Long, UserInfoDescription> userList;
        private final int cardIdsCount;

        /**
         * Intrinsics throws on a null array or map; both are kept by reference, not copied.
         */
        public DataForPopulation(@NonNull  SparseArray<CardWithUserRecyclerItem> positionIndex, @NonNull HashMap<Long, UserInfoDescription> list, int cardIdsC) {
            Intrinsics.checkNotNullParameter(positionIndex, "positionIndex");
            Intrinsics.checkNotNullParameter(list, "userList");
            this.positionIndex = positionIndex;
            userList = list;
            cardIdsCount = cardIdsC;
        }

        /**
         * No file descriptors are written, so the contents mask is zero.
         */
        public int describeContents() {
            return 0;
        }

        /**
         * Compares the three fields in turn and stops at the first difference; Intrinsics.areEqual
         * treats two nulls as equal.
         */
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            }
            else {
                if (!(other instanceof DataForPopulation)) {
                    return false;
                }
                else {
                    DataForPopulation data = (DataForPopulation) other;
                    if (!Intrinsics.areEqual(this.positionIndex, data.positionIndex)) {
                        return false;
                    }
                    else if (!Intrinsics.areEqual(this.userList, data.userList)) {
                        return false;
                    }
                    else {
                        return this.cardIdsCount == data.cardIdsCount;
                    }
                }
            }
        }

        public final int getCardIdsCount() {
            return cardIdsCount;
        }

        @NonNull
        public final SparseArray<CardWithUserRecyclerItem> getPositionIndex() {
            return positionIndex;
        }

        @NonNull
        public final HashMap<Long, UserInfoDescription> getUserList() {
            return userList;
        }

        /**
         * Combines the three field hashes with the multiplier 31, in the same field order that
         * equals uses.
         */
        public int hashCode() {
            int result = positionIndex.hashCode();
            result = result * 31 + userList.hashCode();
            return result * 31 + cardIdsCount;
        }

        @NonNull
        public String toString() {
            return "DataForPopulation(positionIndex=" + positionIndex + ", userList=" + userList + ", cardIdsCount=" + cardIdsCount + ')';
        }

        public void writeToParcel(@NonNull Parcel out, int flags) {
            Intrinsics.checkNotNullParameter(out, "out");
            SparseArray<CardWithUserRecyclerItem> positions = positionIndex;
            // The size goes first so the reader knows how many pairs follow; two entries write 2,
            // then key, item, key, item.
            int size = positions.size();
            out.writeInt(size);

            int i;
            for(i = 0; i != size; ++i) {
                out.writeInt(positions.keyAt(i));
                // Writes the item's fields inline without a class header; a null value here
                // throws.
                positions.valueAt(i).writeToParcel(out, flags);
            }

            HashMap<Long, UserInfoDescription> users = userList;
            out.writeInt(users.size());
            Iterator<Map.Entry<Long, UserInfoDescription>> iterator = users.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<Long, UserInfoDescription> entry = iterator.next();
                out.writeLong(entry.getKey().longValue());
                // writeParcelable records the value's class name before its fields, which
                // readParcelable needs to rebuild it.
                out.writeParcelable(entry.getValue(), flags);
            }

            // Written last to match the final readInt in createFromParcel.
            out.writeInt(cardIdsCount);
        }
    }
}
