/*
 * Marker type for general sections; it adds nothing to TopAppSection.
 */
package com.fenribex.common.view.sections.general;

import com.fenribex.common.view.sections.TopAppSection;

public interface GeneralSection extends TopAppSection {

}
