package com.tordarel.slidetablayoutlibrary.view

import kotlin.reflect.KMutableProperty0

// Bound reference to the layout's polling runnable
internal fun slideTabLayoutRunnableProperty(layout: SlideTabLayout): KMutableProperty0<Runnable> =
    layout::runnable
