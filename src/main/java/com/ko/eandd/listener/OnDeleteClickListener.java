package com.ko.eandd.listener;

/**
 * Callback for deleting an item identified by its position.
 */
public interface OnDeleteClickListener {
	//删除时执行
	public void onDelete(int position);
}
