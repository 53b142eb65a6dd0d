/*
 * Adapts a mixed list of directory-creation entries, bookshelf directories and books for the
 * bookshelf directory manager, picking a layout for each item by its runtime type. Every row click
 * is passed to res. A book row also toggles its selection in edit mode, or otherwise opens the
 * reader detail route. selectedBooks holds the shared selection: row clicks, clearSelection and
 * selectAll change it, and each change is reported through onEditableSelectedListener with the
 * same set instance.
 */
package com.lanlatra.novel.modules.index.ui

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import cn.a.lib.widget.recycler.CommonAdapterV2

import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.reader.BookshelfDirMapInner
import com.lanlatra.novel.sharebean.reader.CollBookBean

import app.core.ext.setVisible
import com.novel.basic.util.loadImage
import com.novel.basic.util.safeGet
import com.novel.modules.index.home.support.BookshelfDirHolder
import com.novel.modules.index.home.support.CreateDirItem

/**
 * 分组管理列表 适配器
 */
class DirManagerAdapter(
    val res: (Any) -> Unit,
    private val onEditableSelectedListener: (selectedBooks: HashSet<CollBookBean>) -> Unit
) : CommonAdapterV2() {

    /**
     * View-type keys registered in init and returned by getItemViewType.
     */
    private val typeCreateDir = 1
    private val typeDirMap = 2
    private val typeBook = 3

    /** 是否处于多选模式 */
    private var editMode = false

    /** 已选中的书籍 */
    val selectedBooks = HashSet<CollBookBean>()

    init {
        setItemTypes(
            mapOf(
                typeBook to CommonAdapterV2.ItemType<CollBookBean>(R.layout.item_index_bookshelf_in_dir_book) { adapter, holder, item, pos ->
                    holder.findView<TextView>(R.id.tv_title).text = "${item.title}"
                    holder.findView<TextView>(R.id.tv_update).text = "${item.updateText}"
                    holder.findView<ImageView>(R.id.iv_cover).loadImage(item.cover)
                    holder.findView<TextView>(R.id.tv_chapter_progress).let {
                        it.text = "${it.context.getString(R.string.serialize_to, item.latestChapter)}"
                    }
                    holder.findView<View>(R.id.iv_update).setVisible(item.isUpdate)

                    val checkbox = holder.findView<CheckBox>(R.id.checkbox)
                    if (editMode) {
                        checkbox.setVisible(true)
                        // The tag holds the bound item, so the click handler reads the row's
                        // current book from the checkbox.
                        checkbox.tag = item
                        checkbox.isChecked = selectedBooks.contains(item)
                    } else {
                        checkbox.setVisible(false)
                    }

                    holder.itemView.setOnClickListener {
                        // res is called before the edit-mode branch, in both modes.
                        res(item)
                        if (editMode) {
                            checkbox.toggle()
                            if (checkbox.isChecked) {
                                selectedBooks.add(checkbox.tag as CollBookBean)
                            } else {
                                selectedBooks.remove(checkbox.tag as CollBookBean)
                            }
                            onEditableSelectedListener(selectedBooks)
                        } else {
                            // Outside edit mode, builds a request for the "/reader/detail" route
                            // carrying book_id, coll_book and book_chapter_count, then calls B
                            // with the clicked view's context.
                            val postcard = f.c.a.a.e.a_2.c().a("/reader/detail")
                            postcard.T("book_id", item.bookId)
                            postcard.R("coll_book", item)
                            postcard.P("book_chapter_count", item.chapterCount)
                            postcard.B(it.context)
                        }
                    }
                },
                typeCreateDir to CommonAdapterV2.ItemType<CreateDirItem>(R.layout.item_create_dir) { adapter, holder, item, pos ->
                    holder.findView<TextView>(R.id.tv_title).text = "${item.name}"
                    holder.itemView.setOnClickListener {
                        res(item)
                    }
                },
                typeDirMap to CommonAdapterV2.ItemType<BookshelfDirMapInner>(R.layout.item_create_dir) { adapter, holder, item, pos ->
                    holder.findView<TextView>(R.id.tv_title).text = "${item.getTitle()}"
                    // The directory is looked up by title; a null map or a missing key leaves list
                    // null, and then every cover gets loadImage(null).
                    val list = BookshelfDirHolder.getDirMap()?.get("${item.getTitle()}")
                    list.let {
                        listOf(R.id.ic_cover1, R.id.ic_cover2, R.id.ic_cover3, R.id.ic_cover4).forEachIndexed { index, id ->
                            val element = it?.book?.safeGet(index)
                            holder.findView<ImageView>(id).loadImage(element?.cover)
                        }
                    }
                    holder.itemView.setOnClickListener {
                        res(item)
                    }
                }
            ))
    }

    /**
     * Any item that is not a CreateDirItem or a CollBookBean falls back to the directory layout.
     */
    override fun getItemViewType(item: Any): Int {
        return when (item) {
            is CreateDirItem -> typeCreateDir
            is CollBookBean -> typeBook
            else -> typeDirMap
        }
    }

    /** 是否处于多选模式 */
    fun isEditMode(): Boolean = editMode

    /** 设置编辑模式 */
    fun setEditMode(enable: Boolean) {
        // Does nothing if the mode is unchanged. Entering edit mode clears the selection, which
        // also refreshes the list; leaving it only refreshes so the checkboxes hide, and the
        // selection is kept.
        if (enable != editMode) {
            editMode = enable
            if (enable) {
                clearSelection()
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /** 清空选中 */
    fun clearSelection() {
        selectedBooks.clear()
        onEditableSelectedListener(selectedBooks)
        notifyDataSetChanged()
    }

    /** 全选 */
    fun selectAll() {
        // Only CollBookBean rows are added, and the HashSet drops duplicates.
        selectedBooks.addAll(getData().filterIsInstance<CollBookBean>())
        onEditableSelectedListener(selectedBooks)
        notifyDataSetChanged()
    }

    /** 通知选择变更 */
    fun notifySelectionChanged() {
        // Reports the current selection again without rebinding any rows.
        onEditableSelectedListener(selectedBooks)
    }
}
