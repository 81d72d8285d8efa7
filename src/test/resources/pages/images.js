Emp.page.add(new Emp.Image({id : 'inline', src : 'base64://iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAD0lEQVR4nGNgYPgPQzAWADXeBfvilmCeAAAAAElFTkSuQmCC'}));
Emp.page.add(new Emp.Image({id : 'vector', src : '/images/logo.svg'}));
Emp.page.add(new Emp.Image({id : 'round', src : '/images/entry.png', circleClip : 'true'}));
Emp.page.render();
