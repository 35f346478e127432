/*
 * Shows a searchable, paged list of songs and opens MakeSingActivity for the song the user taps.
 * Requests go out through presenter.chooseSong(page, size, query), and the results return through
 * the chooseSong(info) callback. The page field is shared by the search box, the load-more
 * listener and the callback: search resets it to 1, load-more raises it, and the callback uses it
 * to choose between replacing and appending. The first request is sent at the end of initView,
 * after the adapter exists.
 */
package cn.dormevia.feng.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.dormevia.feng.R
import cn.dormevia.feng.adapter.ChooseSongAdapter
import cn.dormevia.feng.base.BaseActivity
import cn.dormevia.feng.bean.ChooseSongBean
import cn.dormevia.feng.presenter.ChooseSongPresenter
import cn.dormevia.feng.view.ChooseSongView

import com.daoting.lib_audio.media.MusicPlayer

class ChooseSongActivity : BaseActivity<ChooseSongPresenter>(), ChooseSongView {
    override fun initPresenter(): ChooseSongPresenter? {
        return ChooseSongPresenter(this)
    }

    private var adapter: ChooseSongAdapter? = null
    /**
     * Page numbers start at 1, and the callback reads this value to decide whether a reply
     * replaces the list or extends it.
     */
    private var page = 1
    /**
     * Used both as the request page size and as the threshold: a reply with fewer records than
     * this ends paging.
     */
    private var size = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_song)
        addActivity(this)
        initView(savedInstanceState)
        initListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        //设置标题
        initTextStyle(findViewById(R.id.tv_title))
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every edit restarts at the first page and queries with the whole current text, so
            // clearing the box sends an empty query.
            override fun afterTextChanged(s: Editable?) {
                page = 1
                presenter.chooseSong(page, size, findViewById<EditText>(R.id.et_search).text.toString())
            }

        })
        findViewById<RecyclerView?>(R.id.rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = ChooseSongAdapter(this)
        findViewById<RecyclerView?>(R.id.rv).adapter = adapter
        findViewById<RecyclerView?>(R.id.rv).setHasFixedSize(true)


        adapter!!.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_song || view.id == R.id.tv_near) {
                // Pauses any current playback before the recording screen opens.
                if (MusicPlayer.isPlaying()) {
                    MusicPlayer.playOrPause()
                }
                // Sends type 1 plus the tapped record's fields; a missing adapter or row yields
                // null extras.
                startActivity(
                    Intent(
                        this,
                        MakeSingActivity::class.java
                    ).putExtra("type", 1).putExtra("id", this.adapter?.data?.get(position)?.id)
                        .putExtra("name", this.adapter?.data?.get(position)?.name)
                        .putExtra("picUrl", this.adapter?.data?.get(position)?.picUrl)
                        .putExtra("audioUrl", this.adapter?.data?.get(position)?.audioUrl)
                        .putExtra("song", this.adapter?.data?.get(position)?.song)
                        .putExtra("audioId", this.adapter?.data?.get(position)?.audioId)
                )
            }
        }
        this.adapter?.setOnLoadMoreListener({
            // The page is raised before the request, so the callback sees a page above 1 and
            // appends.
            page++
            presenter.chooseSong(page, size, findViewById<EditText>(R.id.et_search).text.toString())
        }, findViewById(R.id.rv))
        presenter.chooseSong(page, size, findViewById<EditText>(R.id.et_search).text.toString())
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }


    /**
     * Only the back button is registered here, so this only closes the screen.
     */
    override fun onNotManyClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> finish()
        }
    }


    override fun onResume() {
        super.onResume()
    }

    override fun chooseSong(info: ChooseSongBean?) {
        // On the first page the reply replaces the list, and the empty image shows only when
        // nothing came back.
        if (page == 1) {
            adapter?.setNewData(info?.page?.records)
            if (adapter!!.data.size == 0) {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_empty).visibility = View.GONE
            }
        } else {
            adapter?.addData(info?.page?.records!!)
        }
        // With size 10, a reply of 7 records calls loadMoreEnd and stops paging, while 10 records
        // calls loadMoreComplete and allows the next page.
        if (info?.page?.records?.size!! < size) {
            adapter?.loadMoreEnd()
        } else {
            adapter?.loadMoreComplete()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the addActivity call in onCreate.
        finishActivity(this)
    }


}
