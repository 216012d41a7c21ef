// Stand-in for the host runtime's extension model module, which can't be had here: the bti module calls none of it.
module org.mule.runtime.extension.model {
}
