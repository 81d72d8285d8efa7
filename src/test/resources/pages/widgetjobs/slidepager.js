// A carousel whose page is the script file /slide.html, loaded when the page is first shown.
var pager = new Emp.ViewPager({id : 'pager', pages : [{slidePageUrl : '/slide.html'}]});
Emp.page.add(pager);
Emp.page.render();
