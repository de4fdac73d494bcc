/*
 * Callbacks for a list of SuperLikedTable rows: a cell click by id with a flag, a long press and a
 * cross click.
 */
package com.galderex.hotch.others.interfaces;

import android.widget.ImageView;

import com.galderex.hotch.database.tables.SuperLikedTable;

import java.util.List;

public interface CallBackInterface {
    void onCellClicked(String superLikeId,boolean act);
    void onCellLongPressed(List<SuperLikedTable> superLikedTableList);
    void onCrossClicked(SuperLikedTable superLikedTable, ImageView imageView);
}
