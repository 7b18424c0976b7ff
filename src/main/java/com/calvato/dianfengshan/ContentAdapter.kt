/*
 * Edits a list of strings with one EditText per row. When a row's EditText loses focus, its
 * trimmed text is written back into strList, so getInputContent returns that same list with the
 * edits in place. A row whose value equals the input_tip string is shown empty with that string as
 * the hint. Typing the hint text back in stores "". The first row's close icon is invisible. Every
 * other close icon reports its row position, with action code 1, to the listener given to the
 * constructor.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.calvato.hedian.R
import com.calvato.mylibrary.iml.onAdappterListener

import java.util.ArrayList

class ContentAdapter(var context: Context, var strList: ArrayList<String>, var listener: onAdappterListener) : RecyclerView.Adapter<ContentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_content_item_view, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns the adapter's own list, not a copy. Text in a field that still has focus has not
     * been written back yet.
     */
    fun getInputContent(): ArrayList<String> {
        return strList
    }

    override fun getItemCount(): Int {
        return strList.size
    }

    override fun onBindViewHolder(holder: ContentAdapter.ViewHolder, position: Int) {
        // INVISIBLE keeps the icon's space in the layout, so row 0 lines up with the others but
        // cannot be closed.
        if (position == 0) {
            holder.ivClose?.run {
                visibility = View.INVISIBLE
            }
        } else {
            holder.ivClose?.run {
                visibility = View.VISIBLE
            }
        }
        val strHint = context.resources.getString(R.string.input_tip)
        // Keeps the hint text out of the editable content, so the user starts from an empty field.
        if (strHint == strList[position]) {
            holder.edContent?.run {
                hint = strHint
                setHintTextColor(context.resources.getColor(R.color.hui))
                setText("")
            }
        } else {
            holder.edContent?.run {
                hint = strHint
                setHintTextColor(context.resources.getColor(R.color.hui))
                setText(strList[position])
            }
        }

        holder.edContent?.run {
            // The tag carries the row index into the shared listener code. The listeners read
            // v.tag at event time instead of capturing a variable.
            tag = position
            // 失去焦点时把输入内容写回列表
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // Skips the write if the list has shrunk since binding. For example, with tag
                    // 3 and a size of 3 nothing is stored.
                    if (!hasFocus && strList.size > v!!.tag as Int) {
                        val editView = v as EditText
                        val str = editView.editableText.toString().trim()
                        // Stores "" so an entry that matches the hint reads as empty, the same as
                        // a field that was never filled.
                        if (strHint == str) {
                            strList[v.tag as Int] = ""
                        } else {
                            strList[v.tag as Int] = str
                        }
                    }
                }
            }
        }
        holder.ivClose?.run {
            // Gives the close click the same row index that the EditText uses.
            tag = position
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    listener?.run {
                        // Action code 1 with the tagged index. Removing the entry and refreshing
                        // the list is left to the listener.
                        onAdappterViewClick(v.tag as Int, 1, null, null)
                    }
                }
            })
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var edContent: EditText? = itemView.findViewById(R.id.edContent)
        var ivClose: ImageView? = itemView.findViewById(com.my.giftmall.R.id.ivClose)
    }

}
