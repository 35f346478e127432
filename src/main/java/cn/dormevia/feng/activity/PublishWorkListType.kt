/*
 * Generic list type Gson needs to parse the picked-person JSON.
 */
package cn.dormevia.feng.activity

import cn.dormevia.feng.bean.ChoosePersonBean

import com.google.gson.reflect.TypeToken

internal class PublishWorkListType : TypeToken<List<ChoosePersonBean.PageBean.RecordsBean>>()
