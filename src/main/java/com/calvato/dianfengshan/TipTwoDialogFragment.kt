/*
 * Shows a two-button confirm dialog whose four texts arrive through the fragment arguments set by
 * newInstance and are read back in onCreateView. A caller builds it with newInstance, attaches a
 * listener with setOnDialogListener, then shows it. Both buttons go through the single onClick,
 * which reports the button's number to the listener and then dismisses.
 */
package com.calvato.dianfengshan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.calvato.hedian.R
import com.calvato.mylibrary.iml.OnDialogListener

/**
 * Written for the missing class of the same name (from its caller, CaseFragment): a tip with a
 * title, a message and two buttons. The left button reports 1 to the listener, the right one 2,
 * and either closes the dialog.
 */
class TipTwoDialogFragment : DialogFragment(), View.OnClickListener {

    companion object {
        val TAG: String = "TipTwoDialogFragment"

        /**
         * The texts are kept in the arguments Bundle under title, content, left and right, the
         * same keys onCreateView reads. Arguments are restored with the fragment; plain fields are
         * not.
         */
        fun newInstance(title: String, content: String, leftText: String, rightText: String): TipTwoDialogFragment {
            val fragment = TipTwoDialogFragment()
            val args = Bundle()
            args.putString("title", title)
            args.putString("content", content)
            args.putString("left", leftText)
            args.putString("right", rightText)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Not kept in the arguments, so it must be set on each instance. While it is null, a click
     * only dismisses.
     */
    var listener: OnDialogListener? = null

    /**
     * Returns this so the call can be chained onto newInstance.
     */
    fun setOnDialogListener(listener: OnDialogListener): TipTwoDialogFragment {
        this.listener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_tip_two_view, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = arguments?.getString("title")
        view.findViewById<TextView>(R.id.tvContent).text = arguments?.getString("content")
        view.findViewById<Button>(R.id.leftBtn).text = arguments?.getString("left")
        view.findViewById<Button>(R.id.rightBtn).text = arguments?.getString("right")
        view.findViewById<Button>(R.id.leftBtn).setOnClickListener(this)
        view.findViewById<Button>(R.id.rightBtn).setOnClickListener(this)
        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The code 1 or 2 is sent with no data and with the dialog itself as the last
            // argument.
            R.id.leftBtn -> listener?.onDialogListener(1, null, this)
            R.id.rightBtn -> listener?.onDialogListener(2, null, this)
        }
        // Runs for any clicked view and only after the listener call, so the listener sees the
        // dialog still open.
        dismiss()
    }
}
