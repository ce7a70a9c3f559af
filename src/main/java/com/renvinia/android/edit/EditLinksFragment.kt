/*
 * Edit tab that maps an album's links to editable link proxies and back, and builds the metadata
 * search for a link's URL.
 */
package com.renvinia.android.edit

import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.entity.Link
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreSearchParametersUrlMetaData

class EditLinksFragment : EditLinksBaseFragment()
{

  override val tabTitle: String
    get() = "Links"

  override fun getLinkProxiesFor(collectible: Collectible): List<LinkProxy> {
    // Collectibles other than Album have no links here, so the list is empty.
    val album = collectible as? Album ?: return emptyList()

    val list = mutableListOf<LinkProxy>()
    val albumLinks = album.links
    for (albumLink in albumLinks) {
      // A null URL or description becomes an empty string.
      list.add(
        LinkProxy(albumLink.url ?: "", albumLink.description ?: "")
      )
    }

    return list
  }

  override fun getUrlMetadataSearchParameters(baseParameters: CoreSearchParametersBase, urlString: String): CoreSearchParameters
  {
    return CoreSearchParametersUrlMetaData(baseParameters, urlString)
  }

  override fun saveTo(collectible: Collectible, linkProxies: List<LinkProxy>) {
    // Non-Album collectibles are left unchanged.
    val album = collectible as? Album ?: return
    val links = linkProxies.mapIndexed { index, linkProxy ->
      Link().apply {
        url = linkProxy.url
        description = linkProxy.description
        // Each link gets its list position as its order, so the third proxy gets 2.
        setOrder(index)
      }
    }
    // Replaces the whole list, so proxies removed in the editor drop out.
    album.links = links
  }

}
