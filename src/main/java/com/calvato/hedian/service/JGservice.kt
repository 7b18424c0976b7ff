/*
 * Subclasses JPush's JCommonService with no members, so all behavior is inherited.
 */
package com.calvato.hedian.service

import cn.jpush.android.service.JCommonService

class JGservice :JCommonService(){
}
