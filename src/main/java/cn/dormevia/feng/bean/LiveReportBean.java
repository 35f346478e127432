/*
 * Declares an empty subclass of BaseBean that adds no fields or methods.
 */
package cn.dormevia.feng.bean;

import cn.dormevia.feng.base.BaseBean;

public class LiveReportBean extends BaseBean {
}
