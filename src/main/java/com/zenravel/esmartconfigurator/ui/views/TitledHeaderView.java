package com.zenravel.esmartconfigurator.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.esmartconfigurator.R;
import com.zenravel.esmartconfigurator.controller.EsmartConfigurator;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderDefinitionUtils;
import com.zenravel.esmartconfigurator.model.readerdefinitions.ReaderSerieType;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.boxdefinitions.ReaderBoxViewHolderBindable;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineDefinition;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineType;
import com.zenravel.esmartconfigurator.model.readerdefinitions.linedefinitions.ReaderLineViewHolderBindable;
import com.zenravel.esmartconfigurator.tools.Converters;

import org.apache.maven.artifact.versioning.ComparableVersion;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds the child views found once in the XML constructor; every other method writes into these
 * fields, so the inflated layout must contain each id.
 */
public final class TitledHeaderView extends ConstraintLayout {

    /**
     * Background schemes for the lower-right title. setupBottomTitleColors assigns drawables only
     * to GREEN, BLUE, RED_BLUE and NONE; YELLOW, BLACK and WHITE fall into its default branch.
     */
    public enum Colors {
        GREEN,
        BLUE,
        YELLOW,
        RED_BLUE,
        BLACK,
        WHITE,
        NONE
    }

    private ImageView logo, title;
    private LinearLayoutCompat headerTopTitleBlock, headerBottomTitleBlock;
    private AppCompatTextView headerTopTitle, headerBottomLeftTitle, headerBottomRightTitle;
    private AppCompatImageView headerBottomMiddleSpace, headerBottomRightSpace, headerIcon;
    private ViewGroup root;

    /**
     * These two values come from attributes or setOrangeTitle, and are the only ones kept across
     * save and restore.
     */
    private String orangeTitle;
    /**
     * A value of 0 means no icon; draw() then leaves headerIcon as it was inflated.
     */
    private int icon;

    /**
     * Delegates to the XML constructor with no AttributeSet, which still inflates the layout and
     * wires the child views.
     */
    public TitledHeaderView(@NonNull Context context) {
        this(context, (AttributeSet) null);
    }

    @SuppressLint("CustomViewStyleable")
    public TitledHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Saving must be enabled for onSaveInstanceState to be called; the framework also saves
        // and restores the state only when this view has an id.
        setSaveEnabled(true);
        // Inflates the row layout with this view as parent, so the children attach directly and
        // the findViewById calls below can reach them.
        inflate(context, R.layout.recycler_row_title, this);

        logo = findViewById(R.id.headerLogo);
        title = findViewById(R.id.readerTypeTitle);
        headerTopTitleBlock = findViewById(R.id.headerTopTitleBlock);
        headerTopTitle = findViewById(R.id.headerTopTitle);
        headerBottomTitleBlock = findViewById(R.id.headerBottomTitleBlock);
        headerBottomLeftTitle = findViewById(R.id.headerBottomLeftTitle);
        headerBottomRightTitle = findViewById(R.id.headerBottomRightTitle);
        headerBottomMiddleSpace = findViewById(R.id.headerBottomMiddleSpace);
        headerBottomRightSpace = findViewById(R.id.headerBottomRightSpace);
        headerIcon = findViewById(R.id.headerIcon);

        // Reads the custom attributes against the theme; the TypedArray must be recycled once
        // read, as done below.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitledHeaderView, 0, 0);
        orangeTitle = typedArray.getString(R.styleable.TitledHeaderView_orangeTitle);
        TypedValue typedValue = new TypedValue();
        // getValue leaves typedValue untouched when the attribute is absent, so resourceId stays
        // 0, which draw() treats as no icon.
        typedArray.getValue(R.styleable.TitledHeaderView_titleIcon, typedValue);
        icon = typedValue.resourceId;
        typedArray.recycle();
        // Runs only after every child view has been found, because draw() writes into them.
        draw();
    }

    /**
     * Copies the layout params of root itself into ConstraintLayout params, then forces full width
     * and wrap-content height. root must be non-null and must already have layout params.
     */
    public TitledHeaderView(Context context, ViewGroup root) {
        this(context);
        this.setLayoutParams(new ConstraintLayout.LayoutParams(root.getLayoutParams()));
        this.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        this.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.root = root;
    }

    /**
     * A null title or an icon of 0 leaves the matching view untouched; it never hides the icon.
     */
    private void draw() {

        if (orangeTitle != null) headerTopTitle.setText(orangeTitle);

        if (icon != 0) {
            headerIcon.setImageResource(icon);
            headerIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * The left title always gets the black background and white text, and the middle separator
     * gets the image of the chosen scheme. The right title and its trailing image are styled only
     * when colors is not NONE, and fontColor is a color resource id for the right text. Example:
     * BLUE puts ic_label_bg_black_blue between the titles, ic_label_bg_blue behind the right title
     * and ic_label_bg_blue_half after it.
     */
    private void setupBottomTitleColors(@NonNull Colors colors, int fontColor) {
        // Defaults are no images and a transparent title background; each case below overrides
        // only what its scheme needs.
        int middleSpaceImage = 0, titleBackground = R.color.transparent, rightSpaceImage = 0;

        switch (colors) {
            case BLUE:
                middleSpaceImage = R.drawable.ic_label_bg_black_blue;
                titleBackground = R.drawable.ic_label_bg_blue;
                rightSpaceImage = R.drawable.ic_label_bg_blue_half;
                break;
            case GREEN:
                middleSpaceImage = R.drawable.ic_label_bg_black_green;
                titleBackground = R.drawable.ic_label_bg_green;
                rightSpaceImage = R.drawable.ic_label_bg_green_half;
                break;
            case RED_BLUE:
                middleSpaceImage = R.drawable.ic_label_bg_black_redblue;
                titleBackground = R.drawable.ic_label_bg_redblue;
                rightSpaceImage = R.drawable.ic_label_bg_redblue_half;
                break;
            // NONE sets only a black half piece that closes the left title; rightSpaceImage is
            // assigned but never applied, since the right side is skipped for NONE.
            case NONE:
                middleSpaceImage = R.drawable.ic_label_bg_black_half;
                rightSpaceImage = R.color.transparent;
                break;
            // For YELLOW, BLACK and WHITE every resource is 0. setBackgroundResource(0) then
            // removes the right title's background, and setImageResource(0) clears both separator
            // images.
            default:
                titleBackground = 0;
                break;
        }

        headerBottomLeftTitle.setBackgroundResource(R.drawable.ic_label_bg_black);
        // getColor with a theme argument exists from API 23 on. SDK_INT above LOLLIPOP_MR1 (22)
        // selects it, and older devices use the one-argument form; the same split recurs below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            headerBottomLeftTitle.setTextColor(getResources().getColor(android.R.color.white, getContext().getTheme()));
        } else {
            headerBottomLeftTitle.setTextColor(getResources().getColor(android.R.color.white));
        }
        headerBottomMiddleSpace.setImageResource(middleSpaceImage);

        // With NONE, the right title and trailing image keep whatever styling an earlier call gave
        // them.
        if (!colors.equals(Colors.NONE)) {
            headerBottomRightTitle.setBackgroundResource(titleBackground);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                headerBottomRightTitle.setTextColor(getResources().getColor(fontColor, getContext().getTheme()));
            } else {
                headerBottomRightTitle.setTextColor(getResources().getColor(fontColor));
            }
            headerBottomRightSpace.setImageResource(rightSpaceImage);
        }
    }

    /******************************************************** BIND *******************************************************/

    public final void bind(@NonNull ReaderDefinition readerDefinition) {
        // Only the first line and its first box are used, so the definition needs at least one
        // line holding at least one box.
        ReaderBoxDefinition readerBoxDefinition = readerDefinition.getReaderLineTypes()[0].getReaderBoxTypes()[0];

        // Drawables are resolved against the instance from EsmartConfigurator.getInstance() rather
        // than against this view's own context.
        logo.setImageDrawable(AppCompatResources.getDrawable(EsmartConfigurator.getInstance(), readerBoxDefinition.getReaderViewImage()));

        headerTopTitle.setText(R.string.ReaderTMName);
        // Both blocks are made visible here, because the version-aware bind can leave both GONE
        // and the box and line binds hide the top one.
        headerTopTitleBlock.setVisibility(VISIBLE);
        headerBottomTitleBlock.setVisibility(VISIBLE);

        // The first line's background scheme and text color resource style the lower label before
        // its texts are set.
        setupBottomTitleColors(readerDefinition.getReaderLineTypes()[0].getLineTitleBgColor(), readerDefinition.getReaderLineTypes()[0].getLineTitleColor());

        headerBottomLeftTitle.setText(readerDefinition.getReaderLineTypes()[0].getLineTitle());
        headerBottomRightTitle.setText(readerDefinition.getReaderSerieTitleShort());
    }

    /**
     * Styles the label inline as black left and white right, because setupBottomTitleColors maps
     * no Colors value to this set of images. The top block is hidden, while the bottom block's
     * visibility is left as it was.
     */
    public final void bind(@NonNull ReaderBoxViewHolderBindable readerBoxViewHolderBindable) {
        logo.setImageDrawable(AppCompatResources.getDrawable(EsmartConfigurator.getInstance(), readerBoxViewHolderBindable.getBoxImage()));

        headerTopTitleBlock.setVisibility(GONE);

        headerBottomLeftTitle.setText(R.string.boxType);
        headerBottomLeftTitle.setBackgroundResource(R.drawable.ic_label_bg_black);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            headerBottomLeftTitle.setTextColor(getResources().getColor(android.R.color.white, getContext().getTheme()));
        } else {
            headerBottomLeftTitle.setTextColor(getResources().getColor(android.R.color.white));
        }
        headerBottomMiddleSpace.setImageResource(R.drawable.ic_label_bg_black_white);

        headerBottomRightTitle.setBackgroundResource(R.drawable.ic_label_bg_white);
        headerBottomRightTitle.setText(readerBoxViewHolderBindable.getBoxTitle());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            headerBottomRightTitle.setTextColor(getResources().getColor(android.R.color.black, getContext().getTheme()));
        } else {
            headerBottomRightTitle.setTextColor(getResources().getColor(android.R.color.black));
        }
        headerBottomRightSpace.setImageResource(R.drawable.ic_label_bg_white_half);
    }

    /**
     * Shows the line title on the right in the line's own scheme. As with the box bind, the bottom
     * block's visibility is not changed here.
     */
    public final void bind(@NonNull ReaderLineViewHolderBindable readerLineViewHolderBindable) {
        logo.setImageDrawable(AppCompatResources.getDrawable(EsmartConfigurator.getInstance(), readerLineViewHolderBindable.getLineImage()));

        headerTopTitleBlock.setVisibility(GONE);

        headerBottomLeftTitle.setText(R.string.lineup);
        headerBottomRightTitle.setText(readerLineViewHolderBindable.getLineTitle());
        setupBottomTitleColors(readerLineViewHolderBindable.getLineTitleBgColor(), readerLineViewHolderBindable.getLineTitleColor());
    }

    /**
     * Takes the article as hex text, converts it to bytes and passes it to the byte-array
     * overload.
     */
    public final void bind(@NonNull String hexStringArticle) {
        bind(Converters.hexStringToByteArray(hexStringArticle));
    }

    public final void bind(@NonNull byte[] article) {
        ReaderDefinition readerDefinition = ReaderDefinitionUtils.readerDefinitionFromArticle(article);
        // When no definition matches the article, the view keeps its earlier content.
        if (readerDefinition != null) bind(readerDefinition);
    }

    /**
     * Collects a logo, left and right title strings and a scheme, then applies them at the end; 0
     * means absent. A zero logo leaves the whole view untouched, a zero left title hides both
     * blocks, and a zero right title shows noText with NONE.
     */
    public final void bind(byte[] article, @NonNull ComparableVersion version) {
        ReaderDefinition readerDefinition = ReaderDefinitionUtils.readerDefinitionFromArticle(article);

        int readerLogo = 0, bottomLeftTitle = R.string.USB, bottomRightTitle = R.string.lineup_BLE;
        Colors colors = Colors.NONE;

        if (readerDefinition != null && version.compareTo(new ComparableVersion("2.11.1.0")) > 0) {
            if (version.compareTo(new ComparableVersion("2.20.1.0")) < 0) { // Ret < 2.20.1.0
                colors = Colors.NONE;
                bottomLeftTitle = 0;
                bottomRightTitle = 0;
                ReaderSerieType readerSerie = readerDefinition.getReaderSerie();
                if (readerSerie != null) {
                    switch (readerSerie) {
                        case OEM:
                            readerLogo = R.drawable.reader_logo_oem;
                            bottomLeftTitle = R.string.SeriesOEM;
                            break;
                        // USB readers are told apart by the first line's type; any other type
                        // leaves the logo at 0, so nothing is applied.
                        case USB: {
                            ReaderLineDefinition[] readerLineTypes = readerDefinition.getReaderLineTypes();
                            ReaderLineType lineType = null;
                            if (readerLineTypes != null && readerLineTypes[0] != null) lineType = readerLineTypes[0].getLineType();
                            if (lineType != null) {
                                switch (lineType) {
                                    case DESKTOP:
                                        readerLogo = R.drawable.reader_logo_desktop;
                                        bottomLeftTitle = R.string.SeriesDESKTOP;
                                        break;
                                    case POS:
                                        readerLogo = R.drawable.reader_logo_pos;
                                        bottomLeftTitle = R.string.SeriesPOS;
                                        break;
                                }
                            }
                            break;
                        }
                        case STONE:
                            readerLogo = R.drawable.reader_logo_stone;
                            bottomLeftTitle = R.string.SeriesSTONE;
                            break;
                        case NEO:
                            readerLogo = R.drawable.reader_logo_neo;
                            bottomLeftTitle = R.string.SeriesNEO;
                            break;
                    }
                }
            } else if (version.compareTo(new ComparableVersion("2.24.0.0")) >= 0) { // Ret >= 2.24.0.0
                bind(readerDefinition);
                return;
            } else { // Ret < 2.24.0.0
                ReaderSerieType readerSerie = readerDefinition.getReaderSerie();
                if (readerSerie != null) {
                    switch (readerSerie) {
                        case OEM:
                            readerLogo = R.drawable.reader_logo_oem_v2;
                            bottomLeftTitle = R.string.OEM;
                            colors = Colors.BLUE;
                            break;
                        case USB: {
                            ReaderLineDefinition[] readerLineTypes = readerDefinition.getReaderLineTypes();
                            ReaderLineType lineType = null;
                            if (readerLineTypes != null && readerLineTypes[0] != null) lineType = readerLineTypes[0].getLineType();
                            if (lineType != null) {
                                switch (lineType) {
                                    case DESKTOP:
                                        readerLogo = R.drawable.reader_logo_desktop_v2;
                                        bottomRightTitle = R.string.DESKTOP;
                                        colors = Colors.RED_BLUE;
                                        break;
                                    case POS:
                                        readerLogo = R.drawable.reader_logo_pos_v2;
                                        bottomRightTitle = R.string.POS;
                                        colors = Colors.RED_BLUE;
                                        break;
                                }
                            }
                            break;
                        }
                        case STONE:
                            readerLogo = R.drawable.reader_logo_stone_v2;
                            bottomLeftTitle = R.string.STONE;
                            colors = Colors.BLUE;
                            break;
                        case NEO:
                            readerLogo = R.drawable.reader_logo_neo_v2;
                            bottomLeftTitle = R.string.NEO;
                            colors = Colors.BLUE;
                            break;
                    }
                }
                // unknown reader: no titles either
                if (readerLogo == 0) {
                    bottomLeftTitle = 0;
                    bottomRightTitle = 0;
                }
            }
        } else {
            readerLogo = R.drawable.reader_logo_unknown;
            bottomLeftTitle = 0;
            bottomRightTitle = 0;
        }

        // A zero logo comes from an unmatched series or line type, or from a null series.
        if (readerLogo != 0) {
            logo.setImageDrawable(AppCompatResources.getDrawable(EsmartConfigurator.getInstance(), readerLogo));

            // The left title alone decides whether both blocks show, and when it is set the top
            // title is reset to ReaderTMName.
            if (bottomLeftTitle != 0) {
                headerTopTitleBlock.setVisibility(VISIBLE);
                headerBottomTitleBlock.setVisibility(VISIBLE);
                this.headerTopTitle.setText(R.string.ReaderTMName);
            } else {
                // This path hides the title blocks; the reader binds make them visible again.
                headerTopTitleBlock.setVisibility(GONE);
                headerBottomTitleBlock.setVisibility(GONE);
            }

            if (bottomLeftTitle != 0) this.headerBottomLeftTitle.setText(bottomLeftTitle);

            if (bottomRightTitle != 0) {
                this.headerBottomRightTitle.setText(bottomRightTitle);
                setupBottomTitleColors(colors, android.R.color.white);
            } else {
                // With no right title, NONE closes the label after the left title; fontColor 0 is
                // never read, because NONE skips the right side.
                this.headerBottomRightTitle.setText(R.string.noText);
                setupBottomTitleColors(Colors.NONE, 0);
            }
        }
    }

    /**
     * Callers may change this view directly, but such changes are not kept in SavedState.
     */
    public final ImageView getHeaderIcon() {
        return headerIcon;
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Parcelable state) {
        // Only a SavedState built by onSaveInstanceState is unpacked. The parent's state inside it
        // goes to super first, so ConstraintLayout restores its own part.
        if (state instanceof TitledHeaderView.SavedState) {
            TitledHeaderView.SavedState savedState = (TitledHeaderView.SavedState) state;

            super.onRestoreInstanceState(savedState.getData());

            // The fields are restored and then drawn into the views.
            icon = savedState.getIcon();
            orangeTitle = savedState.getOrangeTitle();
            draw();
        } else
            super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the parent's state together with icon and orangeTitle. Logo and titles set by bind
        // are not included and must be bound again after recreation.
        TitledHeaderView.SavedState savedState = new TitledHeaderView.SavedState(super.onSaveInstanceState(), icon, orangeTitle);
        return savedState;
    }

    /******************************************************* SETTER *******************************************************/

    public final void setIcon(int resId) {
        // Sets only the image; the icon field and visibility stay as they were, so SavedState
        // still holds the earlier icon.
        headerIcon.setImageResource(resId);
    }

    public final void setOrangeTitle(@NonNull String orangeTitle) {
        // Also stores the title in the field, so it is saved and drawn again on restore.
        headerTopTitle.setText(this.orangeTitle = orangeTitle);
    }

    /******************************************************** SAVE_STATE *******************************************************/

    public static final class SavedState extends BaseSavedState {
        /**
         * The parent's state, passed to BaseSavedState and also kept here so
         * onRestoreInstanceState can hand it to super.
         */
        private final Parcelable data;
        private final int icon;
        private final String orangeTitle;

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) return true;
            if (!(other instanceof SavedState)) return false;
            SavedState savedState = (SavedState) other;
            // Intrinsics.areEqual compares with equals and treats two nulls as equal.
            if (!Intrinsics.areEqual(data, savedState.data)) return false;
            if (icon != savedState.icon) return false;
            if (!Intrinsics.areEqual(orangeTitle, savedState.orangeTitle)) return false;
            return true;
        }

        public final Parcelable getData() {
            return data;
        }

        public final int getIcon() {
            return icon;
        }

        public final String getOrangeTitle() {
            return orangeTitle;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields that equals compares, using multiplier 31 and
            // counting null as 0.
            int result = data == null ? 0 : data.hashCode();
            result = result * 31 + icon;
            return result * 31 + (orangeTitle == null ? 0 : orangeTitle.hashCode());
        }

        @NonNull
        @Override
        public String toString() {
            return "SavedState(data=" + data + ", icon=" + icon + ", orangeTitle=" + orangeTitle + ")";
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            // The write order (parent state, then icon, then title) must match the read order in
            // CREATOR.
            out.writeParcelable(data, flags);
            out.writeInt(icon);
            out.writeString(orangeTitle);
        }

        public SavedState(Parcelable data, int icon, String orangeTitle) {
            super(data);
            this.data = data;
            this.icon = icon;
            this.orangeTitle = orangeTitle;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<TitledHeaderView.SavedState> CREATOR = new Parcelable.Creator<TitledHeaderView.SavedState>() {
            @NonNull
            @Override
            public TitledHeaderView.SavedState createFromParcel(@NonNull Parcel source) {
                // Java evaluates the arguments left to right, which keeps the reads in
                // writeToParcel order. The class loader is needed to rebuild the parent's state.
                return new TitledHeaderView.SavedState(source.readParcelable(TitledHeaderView.SavedState.class.getClassLoader()), source.readInt(), source.readString());
            }

            @NonNull
            @Override
            public TitledHeaderView.SavedState[] newArray(int size) {
                return new TitledHeaderView.SavedState[size];
            }
        };
    }
}
