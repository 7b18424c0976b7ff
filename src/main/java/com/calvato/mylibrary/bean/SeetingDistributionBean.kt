/*
 * Holds four Int distribution settings, startDistribution, two proportions and antiBrush, each
 * defaulting to 0.
 */
package com.calvato.mylibrary.bean

class SeetingDistributionBean {


    /**
     * startDistribution : 0
     * oneProportion : 10
     * towProportion : 5
     * antiBrush : 0
     */

    var startDistribution: Int = 0
    var oneProportion: Int = 0
    var towProportion: Int = 0
    var antiBrush: Int = 0
}
