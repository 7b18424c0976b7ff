/*
 * Shows a paged list of case articles under category tabs, with a rotating image banner and a
 * button that opens a consultant contact dialog. Every request goes through HttpRequest with this
 * fragment as listener, and each reply comes back through requestSuccess, requestFailureData or
 * requestFault, keyed by action name and handled on the UI thread. Parameters are staged in the
 * shared MyParms.maps, which is cleared right after each post. The category reply rebuilds the
 * tabs, picks a cid and requests the first list page. Refresh, load-more and tab changes all move
 * pageIndex, which decides whether a list reply replaces or appends rows.
 */
package com.calvato.dianfengshan

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.calvato.hedian.R
import com.calvato.hedian.activity.example.CaseDetailsActivity
import com.calvato.hedian.activity.example.CaseSearchActivity
import com.calvato.mylibrary.MyParms
import com.calvato.mylibrary.banner.GlideRoundTransform
import com.calvato.mylibrary.banner.MZBannerView
import com.calvato.mylibrary.banner.MZViewHolder
import com.calvato.mylibrary.base.BaseFragment
import com.calvato.mylibrary.bean.CaseArticleBean
import com.calvato.mylibrary.bean.PlannerBean
import com.calvato.mylibrary.bean.ShopCategoryBean
import com.calvato.mylibrary.iml.OnDialogListener
import com.calvato.mylibrary.iml.OnDownloadListener
import com.calvato.mylibrary.iml.OnRecycleViewListener
import com.calvato.mylibrary.iml.RequestResultListener
import com.calvato.mylibrary.tools.HttpRequest
import com.calvato.mylibrary.tools.SPUtils

import org.jetbrains.anko.runOnUiThread

class CaseFragment : BaseFragment(), View.OnClickListener, OnRefreshListener, OnLoadMoreListener,
    OnRecycleViewListener, RequestResultListener, OnDialogListener {
    /**
     * Null until initView runs; initData and the banner reply both hand it bannerList through
     * setPages.
     */
    var bannerView: MZBannerView<String>? = null

    /**
     * URLs shown by the banner; initData appends four entries each time it runs, and the banner
     * reply reuses this same list.
     */
    var bannerList = arrayListOf<String>()

    /**
     * Passed to CaseAdapter at creation; list replies clear or append here and then call
     * notifyDataSetChanged on the adapter.
     */
    var caseArticleBeanList: ArrayList<CaseArticleBean> = arrayListOf()
    var anLiAdapter: CaseAdapter? = null
    /**
     * Zero-based page sent with each list request; 0 means the first page, and a list reply on
     * page 0 replaces the rows instead of appending.
     */
    var pageIndex = 0
    /**
     * Category id sent as categoryId; it stays null until a category reply or a tab selection sets
     * it.
     */
    var cid: String? = null

    /**
     * Filled by the consultant reply and read by onDialogListener, which does nothing while it is
     * null.
     */
    @Volatile
    var plannerBean: PlannerBean? = null
    /**
     * Position of the selected tab; it survives a category reload, so initRadioButton reselects
     * the same position.
     */
    var tabIndex = 0

    /**
     * Categories from the last category reply, in tab order, so tab position i maps to element i.
     */
    var listRaidoButtonStr = arrayListOf<ShopCategoryBean>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment framework adds the returned view.
        val view = inflater.inflate(R.layout.fragment_case_view, container, false)
        initView(view)
        return view
    }

    override fun initView(view: View) {
        this.bannerView = view.findViewById(R.id.bannerView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Requests go out first, then initData creates the adapter that list replies notify, and
        // initListener wires the refresh, click and tab handlers.
        initRequest()
        initData()
        initListener()
    }

    /**
     * Posts the banner and category requests; the categories' reply rebuilds the tabs and loads
     * the list. The loading dialog is skipped when the pull-to-refresh header already shows
     * progress.
     */
    fun initRequest(isLoading: Boolean = true) {
        HttpRequest.getHttpRequest()
            .postRequestKVP(1, "findCaseBanner", MyParms.maps, this)
        // The map is shared by every request, so clearing it keeps this call's keys from riding
        // along on the next post.
        MyParms.maps.clear()
        listRadioRequest()
        if (isLoading) {
            showLoadDialog()
        }
    }

    override fun initData() {
        // Passing true runs the stored reading-step check once at startup, the same path used when
        // the fragment is hidden.
        setStep(true)
        // The range is inclusive, so four URLs are added.
        for (i in 0..3) {
            bannerList.add("https://images.example/banner/placeholder.jpg")
        }
        if (null != bannerView) {
            bannerView!!.setPages(
                bannerList
            ) { BannerViewHolder() }
        }
        // Starts the banner's auto-play; the call is skipped when the view is absent.
        bannerView?.start()


        // Without a context, no adapter or RecyclerView setup happens and anLiAdapter stays null.
        if (null != context) {
            val activity = activity
            val manager = LinearLayoutManager(activity)
            val decoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
            anLiAdapter = CaseAdapter(context!!, caseArticleBeanList)
            anLiAdapter?.setOnRecycleViewListener(this@CaseFragment)
            requireView().findViewById<RecyclerView>(R.id.rcProFitList).apply {
                layoutManager = manager
                addItemDecoration(decoration)
                adapter = anLiAdapter
            }

        }


    }

    /**
     * Opens the details screen for the tapped row, passing its id under "pubic_flag" and 1 under
     * "add_flag". A null position becomes -1 and is ignored, a position past the end of the list
     * returns quietly, and an empty id shows a toast instead.
     */
    override fun onRecycleViewClick(postion: Int?, data: Any?, view: View?) {
        val pos = if (postion != null) postion else - 1
        if (pos >= 0) {
            if (caseArticleBeanList == null || caseArticleBeanList!!.size <= pos) {
                return
            }
            val id = caseArticleBeanList!![pos].id
            if (TextUtils.isEmpty(id)) {
                Toast.makeText(context, "查看详情失败", Toast.LENGTH_SHORT).show()
            } else {
                startActivity(Intent(activity, CaseDetailsActivity::class.java).apply {
                    this.putExtra("pubic_flag", id)
                    this.putExtra("add_flag", 1)
                })
            }
        }
    }


    override fun initListener() {
        requireView().findViewById<Button>(R.id.addPlannerProFitBtn).setOnClickListener(this@CaseFragment)
        requireView().findViewById<SmartRefreshLayout>(R.id.proFitRefresh)
            .setOnRefreshListener(this@CaseFragment)
        requireView().findViewById<SmartRefreshLayout>(R.id.proFitRefresh)
            .setOnLoadMoreListener(this@CaseFragment)
        requireView().findViewById<ImageView>(R.id.tvProFitSearch).setOnClickListener(this@CaseFragment)
        requireView().findViewById<TextView>(R.id.tvProFitCity).setOnClickListener(this@CaseFragment)

        // Choosing a tab resets paging and requests page 0 of that category. The tab position
        // indexes listRaidoButtonStr directly, so tabs must be built from that list in the same
        // order, as initRadioButton does; a null tab counts as position 0.
        requireView().findViewById<TabLayout>(R.id.tabLay).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                pageIndex = 0
                tabIndex = tab?.position ?:0
                cid = listRaidoButtonStr!![tabIndex].categoryId
                pageIndex = 0
                listRequest()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

    }

    /**
     * Reloads the banner and the categories without the loading dialog, since the header already
     * shows progress; the category reply then rebuilds the tabs and requests page 0.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 0
        initRequest(false)
    }

    /**
     * Advances the page before requesting it; a success appends rows, while a failure or a reply
     * without data steps the page back.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        listRequest()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Asks for the consultant's details; the success reply stores plannerBean and opens
            // the two-button dialog.
            R.id.addPlannerProFitBtn -> {
                HttpRequest.getHttpRequest()
                    .postRequestKVP(1, "findCustomerServiceInfo", MyParms.maps, this)
                MyParms.maps.clear()
                showLoadDialog()
            }
            R.id.tvProFitCity ->{
                Toast.makeText(activity,"敬请期待...",Toast.LENGTH_SHORT).show()
            }

            R.id.tvProFitSearch->{
                startActivity(Intent(activity,CaseSearchActivity::class.java))
            }
        }
    }

    /**
     * Handles the dialog buttons: 1 downloads the QR image at wxUrl and 2 copies wxNo to the
     * clipboard. It returns early when no consultant is loaded or the fragment is detached.
     */
    override fun onDialogListener(position: Int, data: Any?, data2: Any?) {
        if (plannerBean == null) {
            return
        }
        if (null == context) {
            return
        }
        when (position) {
            1 -> {
                val url = if (plannerBean != null) plannerBean!!.wxUrl else null
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(context, "保存二维码失败", Toast.LENGTH_SHORT).show();
                } else {
                    // Only a failed download is reported, by a toast posted to the UI thread;
                    // success and progress callbacks do nothing.
                    HttpRequest.getHttpRequest()
                        .downFileToLocal(context!!, url!!, object : OnDownloadListener {
                            // 文件下载成功回调。
                            override fun onDownloadSuccess() {}

                            // 下载进行时回调。
                            override fun onDownloading(progress: Int) {
                            }

                            // 文件下载失败。
                            override fun onDownloadFailed() {
                                context!!.runOnUiThread {
                                    Toast.makeText(this@CaseFragment.context,"保存二维码失败",Toast.LENGTH_SHORT).show()
                                }
                            }
                        })
                }
            }
            2 -> {
                val cm = context!!
                    .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 创建普通字符型ClipData
                val mClipData = ClipData.newPlainText(
                    "Label",
                    "" + if (plannerBean != null) plannerBean!!.wxNo else null
                )
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData)
                Toast.makeText(context, "复制微信号成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Runs only while attached. Every action first closes the loading dialog and ends the refresh
     * or load-more indicator, then branches on the action name.
     */
    override fun requestSuccess(action: String, body: JSONObject?) {
        if (null != context)
            context!!.runOnUiThread {
                disLoadDialog()
                finishRefresh()
                if (action == "findCaseBanner") {
                    // Reads the reply's data array, then sets the banner pages from bannerList
                    // again.
                    val data: JSONArray = body!!.getJSONArray("data")
                    for (i in 0 until data?.size!!) {
                        var jsonobject : JSONObject = data.getJSONObject(i)
                    }

                    bannerView?.let { it.setPages(bannerList){BannerViewHolder()} }

                }else if(action == "findCustomerServiceInfo"){
                    // The consultant is the first element of the data array, and showNow adds the
                    // dialog right away rather than queuing it.
                    val arrayList: JSONObject = body!!.getJSONArray("data").getJSONObject(0)
                    plannerBean = JSONObject.parseObject(arrayList.toString(), PlannerBean::class.java)
                    if (null != this@CaseFragment.context) {
                        TipTwoDialogFragment.newInstance(
                            "微信联系顾问", "请添加" + plannerBean!!.wxNo.toString() + "为微信好友",
                            "保存二维码", "复制微信号"
                        ).setOnDialogListener(this@CaseFragment)
                            .showNow(requireFragmentManager(), TipTwoDialogFragment.TAG)
                    }
                }else if(action == "findCaseTypeList"){
                    // The old categories are cleared only when the reply has a data array; without
                    // one the old list is kept, but the tabs are still rebuilt and the list is
                    // still requested.
                    var j0: JSONObject = JSONObject.parseObject(body!!.toString())
                    var arr: JSONArray? = j0.getJSONArray("data")
                    if (arr != null) {
                        listRaidoButtonStr!!.clear()
                    }
                    for (i in 0 until (arr?.size ?: 0)) {
                        val jsonobject =
                            JSONObject.parseObject(arr?.getString(i), ShopCategoryBean::class.java)
                        listRaidoButtonStr!!.add(jsonobject)
                    }
                    initRadioButton()

                }else if(action == "findCaseList"){
                    // On page 0 the rows are replaced, and otherwise appended: page 0 with 10
                    // items followed by page 1 with 10 gives 20 rows. A reply with no data array
                    // steps the page back, say from 3 to 2, while page 0 stays at 0.
                    var j0: JSONObject? = JSONObject.parseObject(body.toString())
                    var arr: JSONArray? = j0?.getJSONArray("data")
                    if (arr != null) {
                        if (pageIndex == 0) {
                            caseArticleBeanList!!.clear()
                        }
                        for (i in 0 until (arr?.size ?: 0)) {
                            val jsonobject =
                                JSONObject.parseObject(arr?.getString(i), CaseArticleBean::class.java)
                            caseArticleBeanList!!.add(jsonobject)
                        }
                        anLiAdapter!!.notifyDataSetChanged()
                    } else {
                        if (pageIndex != 0) {
                            pageIndex--;
                        }
                    }
                }
            }
    }

    /**
     * A server-side failure: the toast shows the body's error_message, and the header or footer is
     * ended before pageIndex is stepped back.
     */
    override fun requestFailureData(action: String, body: JSONObject?) {
        if (null != context)
            context!!.runOnUiThread {
                disLoadDialog()
                finishRefresh()
                Toast.makeText(this, "" + body?.getString("error_message"), Toast.LENGTH_SHORT).show()
                // Only the case list advanced the page; another request's failure keeps it.
                if (action == "findCaseList" && pageIndex != 0) {
                    pageIndex--;
                }
            }
    }

    /**
     * A transport-level fault, handled like a failure, except that the toast shows the message
     * string from the request layer.
     */
    override fun requestFault(action: String, mistake: String) {
        if (null != context)
            context!!.runOnUiThread {
                disLoadDialog()
                finishRefresh()
                Toast.makeText(this, "" + mistake, Toast.LENGTH_SHORT).show()
                if (action == "findCaseList" && pageIndex != 0) {
                    pageIndex--;
                }
            }
    }

    /**
     * Ends the header on page 0 and the footer otherwise. The reply handlers call this before
     * stepping pageIndex back, so a load-more from page 0 to 1 that fails still sees 1, ends the
     * footer, and only then returns to 0.
     */
    fun finishRefresh() {
        if (pageIndex == 0) {
            requireView().findViewById<SmartRefreshLayout>(R.id.proFitRefresh).finishRefresh()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.proFitRefresh)
                .finishLoadMore()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only hiding reapplies the stored step; showing the fragment leaves the views as they are.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        setStep(hidden)
    }

    /**
     * Reads "readingSteps" from shared preferences. The value "3" fills the progress bar, hides
     * the consultant button and checks both boxes; any other value changes nothing. The check runs
     * only when hidden is true.
     */
    private fun setStep(hidden: Boolean) {
        if (hidden) {
            if (context == null) {
                return
            }
            val step = SPUtils.getSpUtils()[context!!, "readingSteps", ""] as String
            when (step) {
                "3" -> {
                    requireView().findViewById<ProgressBar>(R.id.proProFitBar).progress = 100
                    requireView().findViewById<Button>(R.id.addPlannerProFitBtn).visibility = View.GONE
                    requireView().findViewById<CheckBox>(R.id.cbTwo).isChecked = true
                    requireView().findViewById<CheckBox>(R.id.cbThree).isChecked = true
                }
            }
        }
    }

    /**
     * Rebuilds every tab from listRaidoButtonStr in order, selecting the one at tabIndex if it
     * still exists, and then requests the list for the chosen cid.
     */
    fun initRadioButton() {
        requireView().findViewById<TabLayout>(R.id.tabLay).removeAllTabs()
        for ((i, item) in listRaidoButtonStr.withIndex()) {
            val tab = requireView().findViewById<TabLayout>(R.id.tabLay).newTab()
            tab.text = item.categoryName
            requireView().findViewById<TabLayout>(R.id.tabLay).addTab(tab, i, tabIndex == i)

        }
        // cid is taken from the selected category, or the first when the list has shrunk below
        // tabIndex, before the list is requested. An empty category list leaves cid unchanged.
        if (listRaidoButtonStr.size > 0) {
            cid = (listRaidoButtonStr.getOrNull(tabIndex) ?: listRaidoButtonStr[0]).categoryId
        }
        listRequest()
    }

    /**
     * Posts the category request with no parameters; its reply leads to initRadioButton.
     */
    fun listRadioRequest() {
        HttpRequest.getHttpRequest()
            .postRequestKVP(1, "findCaseTypeList", MyParms.maps, this)
        MyParms.maps.clear()
    }

    /**
     * Sends the page, a fixed page size of 10 and the category as strings: page 2 of category "5"
     * sends pageIndex "2", pageSize "10", categoryId "5". A null cid is sent as "null".
     */
    fun listRequest() {
        MyParms.maps.put("pageIndex", "" + pageIndex)
        MyParms.maps.put("pageSize", "10")
        MyParms.maps.put("categoryId", "" + cid)
        HttpRequest.getHttpRequest()
            .postRequestKVP(1, "findCaseList", MyParms.maps, this)
        MyParms.maps.clear()
    }

    /**
     * Builds one banner page: createView inflates the layout and keeps its image view, and onBind
     * loads the URL into it through Glide with rounded corners and full disk caching, showing
     * R.mipmap.lb when loading fails or the URL is null.
     */
    inner class BannerViewHolder : MZViewHolder<String> {
        /**
         * Set in createView and used by onBind, so createView must run first for each holder.
         */
        private var mImageView: ImageView? = null
        override fun createView(context: Context): View {
            // 返回页面布局
            val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null)
            mImageView = view.findViewById<View>(R.id.banner_image) as ImageView
            return view
        }

        override fun onBind(context: Context, position: Int, data: String) {
            // 数据绑定
            Glide.with(context).load(data).transform(
                GlideRoundTransform(
                    context
                )
            ).diskCacheStrategy(
                DiskCacheStrategy.ALL
            ).error(
                R.mipmap.lb
            ).fallback(R.mipmap.lb).into(
                mImageView!!
            )
        }
    }

}
