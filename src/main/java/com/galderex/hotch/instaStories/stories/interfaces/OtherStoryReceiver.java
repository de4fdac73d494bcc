/*
 * BaseInterface subtype adding no methods; implementers get only the inherited callback.
 */
package com.galderex.hotch.instaStories.stories.interfaces;

import com.galderex.hotch.base.interfaces.BaseInterface;

public interface OtherStoryReceiver extends BaseInterface {

}
