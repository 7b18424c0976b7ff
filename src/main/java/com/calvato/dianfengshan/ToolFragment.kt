/*
 * Shows a banner carousel above four child tool pages, which a radio group switches between,
 * inside a pull-to-refresh layout. When the activity is created, the fragment requests banners and
 * wires its listeners. It then fills the carousel with placeholder pages and shows the first tool
 * page. The HTTP callbacks replace the banner list with the image URLs from the response, or show
 * an error toast. Child pages are created lazily into toolFrame the first time they are chosen,
 * and after that they are only hidden and shown. The four page fields are shared state between
 * onAttachFragment, setSelectFragment and hideFragments.
 */
package com.calvato.dianfengshan

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.banner.GlideRoundTransform
import com.calvato.mylibrary.banner.MZBannerView
import com.calvato.mylibrary.banner.MZViewHolder
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.ToolBannerBean
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest

import org.jetbrains.anko.runOnUiThread

class ToolFragment : BaseFragment(), RequestResultListener, OnRefreshListener {
    /**
     * Each page field stays null until its page is created or re-attached. A null value tells
     * setSelectFragment to add a fresh instance instead of showing an existing one.
     */
    var aFragment: AToolFragment? = null
    var bFragment: BToolFragment? = null
    var cFragment: CToolFragment? = null
    var dFragment: DToolFragment? = null
    var bannerView: MZBannerView<String>? = null

    /**
     * When the fragment is recreated, the child manager re-attaches the restored pages. Capturing
     * them here lets setSelectFragment show those pages instead of stacking duplicates in
     * toolFrame. The null checks keep the first instance seen of each type.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        when {
            aFragment == null && childFragment is AToolFragment -> {
                aFragment = childFragment
            }
            bFragment == null && childFragment is BToolFragment -> {
                bFragment = childFragment
            }
            cFragment == null && childFragment is CToolFragment -> {
                cFragment = childFragment
            }
            dFragment == null && childFragment is DToolFragment -> {
                dFragment = childFragment
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tool_view,container,false)
        initView(view)
        return view
    }

    override fun initView(view: View) {
        bannerView = view.findViewById(R.id.bannerView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initRequest()
        initListener()
        initData()

    }

    /**
     * Sends the banner request with bannerType 5 through the shared MyParms.maps, then clears the
     * map so later requests do not carry this key. Pull-to-refresh passes false, which skips the
     * loading dialog.
     */
    fun initRequest(isLoading: Boolean = true) {
        MyParms.maps["bannerType"] = "5"
        HttpRequest.httpRequest.getRequestSlash(2,"v2_1/cms/banner/getbanner", MyParms.maps,this)
        MyParms.maps.clear()
        if (isLoading) {
            showLoadDialog()
        }
    }

    var bannerList: ArrayList<String> = ArrayList()
    /**
     * Seeds the carousel with four copies of a default image, so it has pages before the response
     * arrives. It then opens page 1.
     */
    override fun initData() {
        requireView().findViewById<RadioGroup>(R.id.rgTools)?.check(R.id.rgToolOne)
        // Placeholder banners until the request returns
        bannerList.clear()
        // Every entry is the same URL, so the carousel starts with four identical pages.
        for (i in 0 until 4){
            bannerList.add("https://images.example/banner/default.jpg")
        }
        bannerView?.setPages(bannerList) { BannerViewHolder() }
        bannerView?.start()
        setSelectFragment()
    }

    override fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.sRefresh).setOnRefreshListener(this)
        // Maps each radio button to page numbers 1 to 4. Any other id is ignored.
        requireView().findViewById<RadioGroup>(R.id.rgTools)?.setOnCheckedChangeListener { _, i ->
            when (i) {
                R.id.rgToolOne -> setSelectFragment(1)
                R.id.rgToolTwo -> setSelectFragment(2)
                R.id.rgToolThree -> setSelectFragment(3)
                R.id.rgToolFour -> setSelectFragment(4)
                else -> {
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        initRequest(false)
    }

    /**
     * Builds one transaction that first hides every visible page, then adds the chosen page to
     * toolFrame on first use (tagged with its class name) or shows it otherwise. For example,
     * choosing 3 when only page 1 exists hides page 1 and adds a new CToolFragment. A value
     * outside 1 to 4 only hides pages.
     */
    private fun setSelectFragment(choose: Int = 1) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out)
        hideFragments(transaction)
        when (choose) {
            1 -> {
                if (aFragment == null) {
                    aFragment = AToolFragment()
                    transaction.add(R.id.toolFrame, aFragment!!, AToolFragment::class.java.toString())
                } else {
                    transaction.show(aFragment!!)
                }
            }
            2 -> {
                if (bFragment == null) {
                    bFragment = BToolFragment()
                    transaction.add(R.id.toolFrame, bFragment!!, BToolFragment::class.java.toString())
                } else {
                    transaction.show(bFragment!!)
                }
            }
            3 -> {
                if (cFragment == null) {
                    cFragment = CToolFragment()
                    transaction.add(R.id.toolFrame, cFragment!!, CToolFragment::class.java.toString())
                } else {
                    transaction.show(cFragment!!)
                }
            }
            4 -> {
                if (dFragment == null) {
                    dFragment = DToolFragment()
                    transaction.add(R.id.toolFrame, dFragment!!, DToolFragment::class.java.toString())
                } else {
                    transaction.show(dFragment!!)
                }
            }
        }
        // Commits even after the state has been saved. The switch may then be lost if the fragment
        // is restored.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Queues a hide only for pages that exist and are not already hidden.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        aFragment?.apply {
            if (!isHidden)
                transaction.hide(this)
        }
        bFragment?.apply {
            if (!isHidden)
                transaction.hide(this)
        }
        cFragment?.apply {
            if (!isHidden)
                transaction.hide(this)
        }
        dFragment?.apply {
            if (!isHidden)
                transaction.hide(this)
        }
    }

    override fun requestSuccess(action: String, body: JSONObject?) {
        // Callbacks are posted to the UI thread. If the fragment is detached, context is null and
        // nothing runs. Each callback closes the loading dialog and ends the refresh animation.
        context?.runOnUiThread {
            disLoadDialog()
            view?.findViewById<SmartRefreshLayout>(R.id.sRefresh)?.finishRefresh()
            when (action) {
                "v2_1/cms/banner/getbanner" -> {
                    // Reads the array at data.datas and maps each element to ToolBannerBean.
                    val list = JSON.parseArray(body?.getJSONObject("data")?.getJSONArray("datas").toString(),
                            ToolBannerBean::class.java)
                    // An empty result leaves the current banners, placeholders included, in place.
                    if (list != null && list.size > 0) {
                        // The old pages are replaced rather than appended to, so repeated
                        // refreshes do not grow the carousel.
                        bannerList.clear()
                        for (i in 0 until list.size) {
                            bannerList.add(list.get(i).imgUrl)
                        }
                        if (bannerList.size > 0) {
                            bannerView?.setPages(bannerList) { BannerViewHolder() }
                            bannerView?.start()
                        }
                    }
                }
            }
        }
    }

    override fun requestFailureData(action: String, body: JSONObject?) {
        context?.runOnUiThread {
            disLoadDialog()
            view?.findViewById<SmartRefreshLayout>(R.id.sRefresh)?.finishRefresh()
            // The server's error_message is shown. Concatenating with an empty string turns a
            // missing message into the text "null".
            Toast.makeText(this,""+body?.getString("error_message"), Toast.LENGTH_SHORT).show()
        }
    }

    override fun requestFault(action: String, mistake: String) {
        context?.runOnUiThread {
            disLoadDialog()
            view?.findViewById<SmartRefreshLayout>(R.id.sRefresh)?.finishRefresh()
            // Shows the failure text passed in by the request layer.
            Toast.makeText(this,""+mistake, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * ImageView创建ViewHolder
     */
    inner class BannerViewHolder : MZViewHolder<String> {
        /**
         * Set in createView and used by onBind, so createView must run first for each holder.
         */
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {
            // 返回页面布局文件
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
            mImageView = view.findViewById<View>(R.id.banner_image) as ImageView
            return view
        }

        override fun onBind(context: Context, position: Int, data: String) {
            // Loads the URL with rounded corners and caches it on disk. The lb image is shown if
            // loading fails or the model is null.
            Glide.with(context)
                    .load(data).transform(GlideRoundTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)                        //开启缓存
                    .error(R.mipmap.lb)
                    .fallback(R.mipmap.lb)
                    .into(mImageView!!)
        }
    }
}
