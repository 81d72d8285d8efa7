// A video player given a network url; start() plays it.
var video = new Emp.Video({id : 'video', url : 'http://127.0.0.1:18080/media/clip.mp4'});
Emp.page.add(video);
Emp.page.render();
video.call('start');
