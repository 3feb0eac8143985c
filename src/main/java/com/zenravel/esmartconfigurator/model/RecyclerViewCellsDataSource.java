/*
 * Sorts list rows by view-type code through cellType(): Cell reports 1, Header 2 and Footer 3,
 * while Header and Footer share Title's getText(). Each default cellType() delegates to a static
 * DefaultImpls helper, which checks its receiver for null first.
 */
package com.zenravel.esmartconfigurator.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row kinds of the cell lists: plain cells, and header and footer titles.
 */
public interface RecyclerViewCellsDataSource {

public interface AbstractCell {
  int cellType();
}

public interface Cell extends AbstractCell {
  String getLabel();
  String getValue();
  boolean isChecked();

  default int cellType() {
    return DefaultImpls.cellType(this);
  }

  final class DefaultImpls {
    public static int cellType(Cell $this) {
      // checkNotNullParameter throws when $this is null, so no code is returned for a null row.
      Intrinsics.checkNotNullParameter($this, "this");
      return 1;
    }
  }
}

public interface Title extends AbstractCell {
  String getText();
}

public interface Header extends Title {

  /**
   * Header extends Title rather than Cell, so it gets 2 here, not Cell's 1.
   */
  default int cellType() {
    return DefaultImpls.cellType(this);
  }

  final class DefaultImpls {
    public static int cellType(Header $this) {
      Intrinsics.checkNotNullParameter($this, "this");
      return 2;
    }
  }
}

public interface Footer extends Title {

    default int cellType() {
      return DefaultImpls.cellType(this);
    }

    final class DefaultImpls {
      public static int cellType(Footer $this) {
        Intrinsics.checkNotNullParameter($this, "this");
        return 3;
      }
    }
  }
}
