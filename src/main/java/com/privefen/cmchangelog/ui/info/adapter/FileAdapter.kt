/*
 * Lists file paths, one row per path, split into a directory line and a file name. Setting files
 * replaces the list and redraws every row. Each row's padding depends on where it sits in the
 * list.
 */
package com.privefen.cmchangelog.ui.info.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.privefen.cmchangelog.R
import com.privefen.cmchangelog.util.dpToPx
import com.privefen.cmchangelog.util.inflateLayout

class FileAdapter(private val context: Context) : RecyclerView.Adapter<FileAdapter.FileViewHolder>() {

    /**
     * Assigning a new list refreshes all rows through notifyDataSetChanged.
     */
    var files = arrayListOf<String>()
        set (value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = files.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        return FileViewHolder(parent.inflateLayout(R.layout.item_file))
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.bind(files[position])
    }

    inner class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val textPackage: TextView = itemView.findViewById(R.id.textFilePackage)!!
        private val textName: TextView = itemView.findViewById(R.id.textFileName)!!

        fun bind(absolute: String) {
            val parts = absolute.split("/")
            // Joins every part except the last. For example, "a/b/C.kt" gives ["a", "b", "C.kt"],
            // and with limit 2 the result is "a / b". The empty truncated text adds nothing for
            // the dropped name.
            val pack = parts.joinToString(" / ", truncated = "", limit = parts.size - 1)

            val padding = context.dpToPx(16)
            // The first row has no top padding and the last has no bottom padding, with 16 dp
            // everywhere else, so a single row gets neither.
            val paddingTop = if (adapterPosition == 0) 0 else padding
            val paddingBottom = if (adapterPosition == files.lastIndex) 0 else padding
            itemView.setPadding(padding, paddingTop, padding, paddingBottom)

            textPackage.text = pack
            textName.text = parts.last()

            // Hides the directory line when it has no content. For example, "C.kt" gives "", and
            // "//x" gives " / ", which trims to "/".
            textPackage.visibility = if (!pack.isBlank() && pack.trim() != "/") {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

}
