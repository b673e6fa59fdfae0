// Stand-in bundle "main", served by stubs/standin/FileServer.java as main.zip.
window.bundleMain = { version: 1 };
